/*
 * Preference page that lists every card type in a checkable table and adds, edits or deletes them
 * through CardTypeDialog and the card-type service. After each dialog closes or a deletion
 * finishes, the table is reloaded from the service. Edit and delete act on checked rows, not
 * highlighted ones. A card type that card records still use cannot be deleted.
 */
package com.veldanex.system.preferences;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.CardType;
import com.veldanex.server.service.CftCardInfoService;
import com.veldanex.server.service.CftCardTypeService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.dialog.CardTypeDialog;
import com.veldanex.system.preferences.provider.CardTypeTableLabelProvider;
import com.veldanex.system.preferences.provider.ContentProvider;

import java.util.List;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Table;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * 卡介质定义<br>
 * <code>CardTypePage</code>
 */
public class CardTypePage extends PreferencePage implements
		IWorkbenchPreferencePage {

	/**
	 * The same workbench store as the other pages. Here it only gets the cardTypeDefault default.
	 */
	IPreferenceStore store;

	private TableViewer tableViewer;

	private Table table;

	private Button addBtn;

	private Button editBtn;

	private Button delBtn;

	private CftCardTypeService cardTypeService;

	private CftCardInfoService cardInfoService;

	public CardTypePage() {
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		store = getPreferenceStore();
		// Both services are fetched once and reused by all the button handlers.
		cardTypeService = ServiceFactory.getInstance().getCftCardTypeService();
		cardInfoService = ServiceFactory.getInstance().getCftCardInfoService();
	}

	@Override
	protected Control createContents(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(1, false));

		Group cardTypeGroup = new Group(composite, SWT.NONE);
		cardTypeGroup.setLayout(new GridLayout(2, false));
		cardTypeGroup.setLayoutData(new GridData(GridData.FILL_BOTH));

		tableViewer = new TableViewer(cardTypeGroup, SWT.MULTI | SWT.BORDER
				| SWT.CHECK | SWT.FULL_SELECTION);
		table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		// Spanning three rows lets the table sit beside the three buttons stacked in the second
		// column.
		tableGd.verticalSpan = 3;
		table.setLayoutData(tableGd);

		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// The ID column has width 0, so it takes no visible space.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 80, "卡介质代码");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 80, "卡介质名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 70, "操作人");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 120, "创建时间");

		tableViewer.setLabelProvider(new CardTypeTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		GridData btnGd = new GridData(GridData.VERTICAL_ALIGN_BEGINNING);
		addBtn = new CMButton(cardTypeGroup, SWT.NONE, "新增");
		addBtn.setLayoutData(btnGd);

		editBtn = new CMButton(cardTypeGroup, SWT.NONE, "修改");
		editBtn.setLayoutData(btnGd);

		delBtn = new CMButton(cardTypeGroup, SWT.NONE, "删除");
		delBtn.setLayoutData(btnGd);

		// Runs after the providers are set, because setInput needs a content provider already in
		// place.
		tableDataBuild();

		buildBtnListener();

		return composite;
	}

	private void tableDataBuild() {
		// Replaces the whole input with a fresh query, so the table always shows what the service
		// holds.
		List<CardType> dataList = cardTypeService.getAllCardTypes();
		tableViewer.setInput(dataList);
	}

	private void buildBtnListener() {
		// 选择表格行添加事件
		table.addMouseListener(new MouseAdapterForTable(tableViewer));

		// 新增卡介质类型添加事件
		addBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Passes no card type, which opens the dialog for a new entry. The table is
				// reloaded once open returns, whatever the dialog's outcome.
				CardTypeDialog cardTypeDialog = new CardTypeDialog(getShell(),
						null, false);
				cardTypeDialog.open();
				tableDataBuild();
			}
		});
		// 修改卡介质按钮添加事件
		editBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				// Wraps the existing table only to read its checked items. For example, two
				// checked rows give length 2 and the edit is refused.
				CheckboxTableViewer ctv = new CheckboxTableViewer(tableViewer
						.getTable());
				Object[] selectedRows = ctv.getCheckedElements();
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "修改提示", "请选择要修改的卡介质!");
					return;
				}
				if (selectedRows.length > 1) {
					MsgDialog.openInformation(null, "修改提示", "只能选择一条卡介质数据进行修改!");
					return;
				}

				CardType cardType = (CardType) selectedRows[0];
				CardTypeDialog cardTypeDialog = new CardTypeDialog(getShell(),
						cardType, false);
				cardTypeDialog.open();
				tableDataBuild();
			}
		});
		// 删除卡介质按钮添加事件
		delBtn.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				CheckboxTableViewer ctv = new CheckboxTableViewer(tableViewer
						.getTable());
				Object[] selectedRows = ctv.getCheckedElements();
				if (selectedRows.length == 0) {
					MsgDialog.openInformation(null, "删除提示", "请选择要删除的卡介质!");
					return;
				}
				// Each checked type is checked against card records and then deleted one by one.
				// When one in use is found, the message is shown and the loop stops: types earlier
				// in the loop stay deleted, and the return skips the final reload.
				for (int i = 0; i < selectedRows.length; i++) {
					CardType cardType = (CardType) selectedRows[i];

					// 卡信息中已引用该卡介质时不允许删除
					int count = cardInfoService
							.getTotalCardCountByCardType(cardType.getId());
					if (count != 0) {
						MsgDialog.openInformation(null, "删除提示",
								"该卡介质类型在卡信息中已经使用，不能删除！");
						return;
					}

					cardTypeService.remove(cardType);
					// The row is dropped from the viewer at once, and the reload after the loop
					// then resyncs with the service.
					tableViewer.remove(cardType);
				}
				// 删除后重新查询表格数据
				tableDataBuild();
			}
		});
	}

	public void init(IWorkbench workbench) {
		// Only sets a default of "" for cardTypeDefault. Nothing else on this page reads that key.
		store.setDefault("cardTypeDefault", "");
	}

	@Override
	public boolean performOk() {
		// This page holds no unsaved edits, so OK adds nothing to the base behaviour.
		return super.performOk();
	}

}

/*
 * Links commodity categories to printers. The top table lists every printer. Below it, two tables
 * show the categories that are not related and those that are related to one printer, with >> and
 * << buttons between them. Clicking a printer row outside the checkbox column toggles its check
 * and reloads both category tables for that printer through refreshTableViewers. The buttons need
 * exactly one checked printer and at least one checked category. They call addRelate or
 * deleteRelate on the relation service at once and then refresh, so OK and Cancel only close the
 * dialog.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.common.MouseAdapterForTable;
import com.veldanex.server.po.CommondityType;
import com.veldanex.server.po.PrinterVO;
import com.veldanex.server.service.CommTypePrinterRelateService;
import com.veldanex.server.service.PrinterService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.provider.CommTypeTableLabelProvider;
import com.veldanex.system.preferences.provider.ContentProvider;
import com.veldanex.system.preferences.provider.PrinterTableLabelProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.CheckboxTableViewer;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.ViewerCell;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMComposite;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.CMGroup;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

public class CommTypePrinterRelateDialog extends CMDialog {
	private ServiceFactory serviceFactory;

	private PrinterService printerService;
	private CommTypePrinterRelateService commTypePrinterRelateService;
	private Text codeTxt;
	private Text nameTxt;
	private Text operatorTxt;
	/**
	 * This is the printer table. The move buttons act on its checked rows, not its selected row.
	 */
	private TableViewer tableViewer;
	private TableViewer unrelatedTableViewer;
	private TableViewer relatedTableViewer;
	private List<Map<String, String>> unrelatedCommTypeList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> relatedCommTypeList = new ArrayList<Map<String, String>>();
	private Button leftBtn;
	private Button rightBtn;

	public CommTypePrinterRelateDialog(Shell parent) {
		super(parent);
		setShellStyle(getShellStyle() | SWT.RESIZE);
		serviceFactory = ServiceFactory.getInstance();
		printerService = serviceFactory.getPrinterService();
		commTypePrinterRelateService = serviceFactory
				.getCommTypePrinterRelateService();

	}

	protected Control createDialogArea(Composite parent) {
		getShell().setText("打印机关联商品分类");
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		container.setLayout(gridLayout);

		// 打印机列表
		Composite comp = new Composite(container, SWT.NONE);
		comp.setLayout(new GridLayout());

		// A span of 2 lets the printer table stretch across both columns of the container grid.
		GridData compGd = new GridData(GridData.FILL_BOTH);
		compGd.horizontalSpan = 2;
		comp.setLayoutData(compGd);

		tableViewer = new TableViewer(comp, SWT.SINGLE | SWT.CHECK
				| SWT.FULL_SELECTION | SWT.BORDER);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);

		GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableGd.heightHint = 300;
		table.setLayoutData(tableGd);

		// create columns
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// With zero width the ID column is present but hidden.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.LEFT, false, 250, "设备名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 250, "打印机别名");

		tableViewer.setLabelProvider(new PrinterTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());

		// 商品分类关联设置
		Composite printerCom = new CMComposite(container, SWT.NONE, true);

		GridLayout printerGridLayout = new GridLayout();
		// The three columns hold the unrelated group, the button column and the related group, in
		// the order they are created.
		printerGridLayout.numColumns = 3;
		printerCom.setLayout(printerGridLayout);

		GridData printerComGd = new GridData(GridData.FILL_BOTH);
		printerComGd.heightHint = 450;
		printerCom.setLayoutData(printerComGd);
		CMGroup unrelatedGroup = new CMGroup(printerCom, SWT.NONE,
				"未关联");
		// The unrelated group, the button composite and the related group all use the container's
		// two-column GridLayout object.
		unrelatedGroup.setLayout(gridLayout);
		unrelatedGroup.setLayoutData(new GridData(
				GridData.FILL_BOTH));

		// 未关联的商品分类列表
		unrelatedTableViewer = new TableViewer(unrelatedGroup,
				SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		final Table unrelatedTable = unrelatedTableViewer.getTable();
		unrelatedTable.setLinesVisible(true);
		unrelatedTable.setHeaderVisible(true);

		unrelatedTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		CMTableColumn unrelatedCheckColumn = new CMTableColumn(unrelatedTable,
				SWT.NONE, SWT.CENTER, false, 40, "全选");
		unrelatedCheckColumn.addSelectionListener(new SelectionAdapter() {
			// Wraps the existing table once, so the header listener can read and set the check
			// state of its rows.
			CheckboxTableViewer ctv = new CheckboxTableViewer(
					unrelatedTableViewer.getTable());

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Clicking the header toggles all rows. With 3 of 5 rows checked it checks all 5.
				// With 5 of 5 checked it clears them. An empty table has 0 == 0, so it simply
				// clears nothing.
				if (ctv != null
						&& ctv.getCheckedElements().length != unrelatedTableViewer
								.getTable().getItemCount()) {
					ctv.setAllChecked(true);
				} else if (ctv != null
						&& ctv.getCheckedElements().length == unrelatedTableViewer
								.getTable().getItemCount()) {
					ctv.setAllChecked(false);
				}
			}
		});
		new CMTableColumn(unrelatedTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(unrelatedTable, SWT.NONE, SWT.CENTER, true, 150,
				"商品分类");
		unrelatedTableViewer.setLabelProvider(new CommTypeTableLabelProvider());
		unrelatedTableViewer.setContentProvider(new ContentProvider());

		CMComposite btnCom = new CMComposite(printerCom, SWT.NONE, true);
		btnCom.setLayout(gridLayout);
		rightBtn = new CMButton(btnCom, SWT.NONE, ">>");

		Label label = new Label(btnCom, SWT.NONE);
		label.setText("   ");

		leftBtn = new CMButton(btnCom, SWT.NONE, "<<");
		CMGroup relatedGroup = new CMGroup(printerCom, SWT.NONE,
				"已关联");
		relatedGroup.setLayout(gridLayout);
		relatedGroup
				.setLayoutData(new GridData(GridData.FILL_BOTH));

		// 已关联的商品分类列表
		relatedTableViewer = new TableViewer(relatedGroup,
				SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION | SWT.BORDER);
		final Table relatedTable = relatedTableViewer.getTable();
		relatedTable.setLinesVisible(true);
		relatedTable.setHeaderVisible(true);

		relatedTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		CMTableColumn relatedCheckColumn = new CMTableColumn(relatedTable,
				SWT.NONE, SWT.CENTER, false, 40, "全选");
		// Mirrors the unrelated table's header toggle for the related table.
		relatedCheckColumn.addSelectionListener(new SelectionAdapter() {
			CheckboxTableViewer ctv = new CheckboxTableViewer(
					relatedTableViewer.getTable());

			@Override
			public void widgetSelected(SelectionEvent e) {
				if (ctv != null
						&& ctv.getCheckedElements().length != relatedTableViewer
								.getTable().getItemCount()) {
					ctv.setAllChecked(true);
				} else if (ctv != null
						&& ctv.getCheckedElements().length == relatedTableViewer
								.getTable().getItemCount()) {
					ctv.setAllChecked(false);
				}
			}
		});
		new CMTableColumn(relatedTable, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(relatedTable, SWT.NONE, SWT.CENTER, true, 150, "商品分类");
		relatedTableViewer.setLabelProvider(new CommTypeTableLabelProvider());
		relatedTableViewer.setContentProvider(new ContentProvider());

		// Listeners attach to the viewers and buttons built above, so they run after construction;
		// the printer list loads last.
		initListeners();
		initValues();

		return container;
	}

	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
	}

	/**
	 * Nothing is saved here, because each button press has already written its relation change.
	 */
	protected void okPressed() {
		super.okPressed();
	}

	private void initListeners() {
		// 打印机列表监听器：点击非复选框列时切换选中状态并刷新分类列表
		tableViewer.getTable().addMouseListener(
				new MouseAdapterForTable(tableViewer) {
					final CheckboxTableViewer ctv = new CheckboxTableViewer(
							tableViewer.getTable());

					@Override
					public void mouseDown(MouseEvent e) {
						// Only a left click reacts. On mouse-down the row under the pointer is
						// used, because the selection has not moved yet.
						if (e.button == 1) {
							// The row is the one under the pointer (on mouse-down the selection
							// has not moved to it yet), and the handler returns when there is none.
							ViewerCell vc = tableViewer.getCell(new Point(e.x,
									e.y));
							Object obj = vc == null ? null : vc.getElement();
							if (null == obj) {
								return;
							}
							// Column 0 is the checkbox column, so a click there returns without
							// reloading. A click in any other column toggles the check and reloads
							// the categories, even when the toggle unchecks the printer.
							if (vc != null && vc.getColumnIndex() != 0) {
								ctv.setChecked(obj, !ctv.getChecked(obj));
							} else {
								return;
							}
							if (obj != null && obj instanceof PrinterVO) {
								PrinterVO printer = (PrinterVO) obj;
								String printerId = printer.getId();
								try {
									// Any failure while loading is printed and the dialog stays
									// open.
									refreshTableViewers(printerId);
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					}

				});

		// 已关联的商品分类列表监听器
		relatedTableViewer.getTable().addMouseListener(
				new MouseAdapterForTable(relatedTableViewer));

		unrelatedTableViewer.getTable().addMouseListener(
				new MouseAdapterForTable(unrelatedTableViewer));

		rightBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				// A new checkbox wrapper over the same table is made on each press, only to read
				// which printers are checked.
				CheckboxTableViewer printerCtv = new CheckboxTableViewer(
						tableViewer.getTable());
				Object[] printerSelectedRows = printerCtv.getCheckedElements();

				CheckboxTableViewer unrelatedCtv = new CheckboxTableViewer(
						unrelatedTableViewer.getTable());
				Object[] unrelatedSelectedRows = unrelatedCtv
						.getCheckedElements();

				// The checks run in this order: a printer is checked, exactly one printer is
				// checked, at least one category is checked. Each failure shows its own message.
				// For example, two checked printers give the one-printer-at-a-time message.
				if (printerSelectedRows != null
						&& printerSelectedRows.length > 0) {
					if (printerSelectedRows == null
							|| printerSelectedRows.length != 1) {
						MsgDialog.openInformation(null, "增加提示",
								"一次只能操作一个打印机！");
						return;
					}

					if (unrelatedSelectedRows != null
							&& unrelatedSelectedRows.length > 0) {
						// The loop runs once, because exactly one printer is checked. The ids of
						// all checked categories are sent in one addRelate call.
						for (int i = 0; i < printerSelectedRows.length; i++) {
							PrinterVO printer = (PrinterVO) printerSelectedRows[i];
							String printerId = printer.getId();
							String[] commTypeIds = new String[unrelatedSelectedRows.length];
							for (int j = 0; j < unrelatedSelectedRows.length; j++) {
								CommondityType commType = (CommondityType) unrelatedSelectedRows[j];
								commTypeIds[j] = commType.getId();
							}
							commTypePrinterRelateService.addRelate(printerId,
									commTypeIds);
							// Reloading both tables makes the moved categories switch sides.
							refreshTableViewers(printerId);
						}
					} else {
						MsgDialog.openInformation(null, "增加提示",
								"请选择一个未分配的商品分类！");
						return;
					}
				} else {
					MsgDialog.openInformation(null, "增加提示", "请选择一个打印机！");
					return;
				}
			}
		});

		// Mirrors the >> handler but removes the relations of the checked categories in the
		// related table.
		leftBtn.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseDown(MouseEvent e) {
				CheckboxTableViewer printerCtv = new CheckboxTableViewer(
						tableViewer.getTable());
				Object[] printerSelectedRows = printerCtv.getCheckedElements();

				CheckboxTableViewer relatedCtv = new CheckboxTableViewer(
						relatedTableViewer.getTable());
				Object[] relatedSelectedRows = relatedCtv.getCheckedElements();

				if (printerSelectedRows != null
						&& printerSelectedRows.length > 0) {
					if (printerSelectedRows == null
							|| printerSelectedRows.length != 1) {
						MsgDialog.openInformation(null, "删除提示",
								"一次只能操作一个打印机！");
						return;
					}
					if (relatedSelectedRows != null
							&& relatedSelectedRows.length > 0) {
						for (int i = 0; i < printerSelectedRows.length; i++) {
							PrinterVO printer = (PrinterVO) printerSelectedRows[i];
							String printerId = printer.getId();
							String[] commTypeIds = new String[relatedSelectedRows.length];
							for (int j = 0; j < relatedSelectedRows.length; j++) {
								CommondityType commType = (CommondityType) relatedSelectedRows[j];
								commTypeIds[j] = commType.getId();
							}
							commTypePrinterRelateService.deleteRelate(printerId,
									commTypeIds);
							refreshTableViewers(printerId);
						}
					} else {
						MsgDialog.openInformation(null, "删除提示",
								"请选择一个已关联的商品分类！");
						return;
					}
				} else {
					MsgDialog.openInformation(null, "删除提示", "请选择一个打印机！");
					return;
				}
			}
		});

	}

	/**
	 * Passing true asks the service for the categories related to the printer and false for the
	 * unrelated ones, and both inputs are replaced.
	 */
	protected void refreshTableViewers(String printerId) {
		relatedTableViewer.setInput(commTypePrinterRelateService
				.getCommTypeList(printerId, true));
		unrelatedTableViewer.setInput(commTypePrinterRelateService
				.getCommTypeList(printerId, false));
	}

	/**
	 * Initialize the values or data
	 */
	private void initValues() {
		// The printer list is loaded once when the dialog is built and is not reloaded later.
		tableViewer.setInput(printerService.findAllPrinters());
	}

	protected Point getInitialSize() {
		return new Point(600, 650);
	}

	/**
	 * Centers the dialog over the active workbench window. For example, a window at y=50 that is
	 * 900 high gives 50 + (900-650)/2 = 175.
	 */
	protected Point getInitialLocation(Point initialSize) {
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
				.getShell();

		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		return new Point(x, y);

	}
}

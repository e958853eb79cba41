package com.veldanex.system.preferences;

import com.veldanex.server.po.PrinterVO;
import com.veldanex.server.service.PrinterService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.dialog.CommTypePrinterRelateDialog;
import com.veldanex.system.preferences.provider.ContentProvider;
import com.veldanex.system.preferences.provider.PrinterTableLabelProvider;

import javax.print.PrintService;
import javax.print.PrintServiceLookup;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.InputDialog;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.preference.BooleanFieldEditor;
import org.eclipse.jface.preference.ComboFieldEditor;
import org.eclipse.jface.preference.FieldEditorPreferencePage;
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.jface.viewers.CellEditor;
import org.eclipse.jface.viewers.CheckboxCellEditor;
import org.eclipse.jface.viewers.ICellModifier;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TextCellEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.printing.PrintDialog;
import org.eclipse.swt.printing.Printer;
import org.eclipse.swt.printing.PrinterData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.CMButton;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.TabFolder;
import org.eclipse.swt.widgets.TabItem;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;
import org.eclipse.ui.internal.WorkbenchPlugin;

/**
 * Preference page for printers and receipts. Edits in the printer table are saved through
 * PrinterService as soon as a cell changes, while the receipt options are field editors kept in
 * the workbench preference store.
 */
public class PrintPage extends FieldEditorPreferencePage
		implements
			IWorkbenchPreferencePage {
	StringFieldEditor makeCardKey;
	StringFieldEditor rewardRate;
	private StringFieldEditor title;
	private StringFieldEditor address;
	private StringFieldEditor hotLine;
	private PrinterService printerService;
	private StringFieldEditor company;
	private TableViewer tableViewer;

	public PrintPage() {
		super(FieldEditorPreferencePage.GRID);
		// All field editor keys on this page ("salePrint", "kitchenPrintType", "title" and the
		// rest) are read from and written to this shared store.
		this.setPreferenceStore(WorkbenchPlugin.getDefault()
				.getPreferenceStore());
		printerService = ServiceFactory.getInstance().getPrinterService();
		// This runs in the constructor, so it always happens before createFieldEditors calls
		// initData to load the printer table.
		printerService.initPrinterDevice();
	}

	@Override
	protected void createFieldEditors() {
		GridLayout layout = new GridLayout();
		getFieldEditorParent().setLayout(layout);
		// 创建打印机设置的组件
		createDeviceSettingGroup();
		// 创建小票设置的组件
		createBillSettingGroup();
		// This must come after createDeviceSettingGroup, because setInput needs the table and its
		// content provider to exist.
		initData();
	}

	private void createBillSettingGroup() {
		Group billSettingGroup = new Group(getFieldEditorParent(), SWT.NONE);
		billSettingGroup.setText("小票设置");
		billSettingGroup.setLayout(new GridLayout());
		GridData billSettingGroupGd = new GridData(GridData.FILL_BOTH);
		billSettingGroupGd.horizontalSpan = 2;
		billSettingGroupGd.heightHint = 250;
		billSettingGroup.setLayoutData(billSettingGroupGd);

		// Two columns, so the two enable checkboxes sit side by side, each in its own composite.
		Composite comp1 = new Composite(billSettingGroup, SWT.BORDER);
		GridLayout comp1Layout = new GridLayout(2, false);
		comp1.setLayout(comp1Layout);
		comp1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		final Composite comp2 = new Composite(comp1, SWT.NONE);
		comp2.setLayout(new GridLayout());
		comp2.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));
		final Composite comp3 = new Composite(comp1, SWT.NONE);
		comp3.setLayout(new GridLayout());
		comp3.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));
		BooleanFieldEditor saleBillCheck = new BooleanFieldEditor("salePrint",
				"启用消费打印", comp2);
		addField(saleBillCheck);
		BooleanFieldEditor kitchenBillCheck = new BooleanFieldEditor(
				"kitchenPrint", "启用后厨打印", comp3);
		addField(kitchenBillCheck);

		TabFolder tabFolder = new TabFolder(billSettingGroup, SWT.NONE);
		tabFolder.setLayout(new GridLayout());
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.heightHint = 180;
		tabFolder.setLayoutData(gd1);

		TabItem saleBillItem = new TabItem(tabFolder, SWT.NONE);
		saleBillItem.setControl(buildSaleBillComposite(tabFolder));
		saleBillItem.setText("消费小票");
		TabItem kitchenItem = new TabItem(tabFolder, SWT.NONE);
		kitchenItem.setControl(buildKitchenComposite(tabFolder));
		kitchenItem.setText("后厨小票");
	}
	/**
	 * Builds the kitchen receipt tab: the print mode and when a kitchen receipt is printed for
	 * PAD, online and phone orders.
	 */
	private Control buildKitchenComposite(TabFolder tabFolder) {
		Composite kitchenComposite = new Composite(tabFolder,SWT.NONE);
		kitchenComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout layout = new GridLayout();
		layout.marginTop = 15;
		layout.marginLeft = 30;
		layout.marginRight = 30;
		layout.verticalSpacing = 10;
		kitchenComposite.setLayout(layout);
		
		Composite comp1 = new Composite(kitchenComposite, SWT.NONE);
		comp1.setLayout(new GridLayout(2, false));
		comp1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// 后厨打印类型
		Composite compPrintType = new Composite(comp1, SWT.NONE);
		compPrintType.setLayout(new GridLayout());
		compPrintType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		// The store keeps "0", "1" or "2" and the combo shows the labels. Mode "1" uses the
		// category relations set through the button below.
		ComboFieldEditor typeCombo = new ComboFieldEditor("kitchenPrintType","打印模式",
				new String[][] { { "商品完整打印", "0" }, { "类目关联打印", "1" }, { "商品逐条打印", "2" } },compPrintType);
		addField(typeCombo);
		Composite compRelateBtn = new Composite(comp1, SWT.NONE);
		compRelateBtn.setLayout(new GridLayout());
		compRelateBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		CMButton setRelateBtn = new CMButton(compRelateBtn, SWT.PUSH,"类目关联",71,20);
		setRelateBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Opens whatever mode is currently selected in the combo.
				new CommTypePrinterRelateDialog(getShell()).open();
			}
		});
		
		 Composite compPadCheck = new Composite(kitchenComposite, SWT.NONE);
		 compPadCheck.setLayout(new GridLayout());
		 compPadCheck.setLayoutData(new
		 GridData(GridData.FILL_HORIZONTAL));
		 BooleanFieldEditor padCheck = new BooleanFieldEditor("padOrderPrint",
		 "使用PAD点餐成功后打印后厨小票", compPadCheck);
		 addField(padCheck);
		 
		 Composite compOnlineCheck = new Composite(kitchenComposite,SWT.NONE);
		 compOnlineCheck.setLayout(new GridLayout());
		 compOnlineCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		 BooleanFieldEditor onlineCheck = new
		 BooleanFieldEditor("onlineOrderPrint",
		 "当网络订单经过确认后打印后厨小票", compOnlineCheck);
		 addField(onlineCheck);
		 
		 Composite compTelCheck = new Composite(kitchenComposite,SWT.NONE);
		 compTelCheck.setLayout(new GridLayout());
		 compTelCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		 BooleanFieldEditor telCheck = new BooleanFieldEditor("telOrderPrint",
		 "当电话订单经过确认后打印后厨小票", compTelCheck);
		 addField(telCheck);
		
		return kitchenComposite;
	}
	/**
	 * Builds the sale receipt tab with its header texts. Each editor gets its own composite so it
	 * lays out on its own row.
	 */
	private Control buildSaleBillComposite(TabFolder tabFolder) {
		Composite saleBillComposite = new Composite(tabFolder,SWT.NONE);
		saleBillComposite.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		GridLayout saleBillCompLayout = new GridLayout(1, false);
		saleBillCompLayout.marginTop = 15;
		saleBillCompLayout.marginLeft = 30;
		saleBillCompLayout.marginRight = 30;
		saleBillCompLayout.verticalSpacing = 10;
		saleBillComposite.setLayout(saleBillCompLayout);

		Composite compTitle = new Composite(saleBillComposite, SWT.NONE);
		compTitle.setLayout(new GridLayout());
		compTitle.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		title = new StringFieldEditor("title", "标题:", compTitle);
		addField(title);

		Composite compAddress = new Composite(saleBillComposite, SWT.NONE);
		compAddress.setLayout(new GridLayout());
		compAddress.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		address = new StringFieldEditor("address", "地址:", compAddress);
		addField(address);

		Composite compHhotLint = new Composite(saleBillComposite, SWT.NONE);
		compHhotLint.setLayout(new GridLayout());
		compHhotLint.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		hotLine = new StringFieldEditor("hotLine", "电话:", compHhotLint);
		addField(hotLine);

		Composite compCompany = new Composite(saleBillComposite, SWT.NONE);
		compCompany.setLayout(new GridLayout());
		compCompany.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		company = new StringFieldEditor("company", "公司名称:", compCompany);
		addField(company);
		return saleBillComposite;
	}

	// 打印机设置
	private void createDeviceSettingGroup() {
		Group deviceSettingGroup = new Group(getFieldEditorParent(), SWT.NONE);
		deviceSettingGroup.setText("打印机设置");
		deviceSettingGroup.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan = 2;
		gd.heightHint = 160;
		deviceSettingGroup.setLayoutData(gd);

		tableViewer = new TableViewer(deviceSettingGroup, SWT.FULL_SELECTION
				| SWT.BORDER | SWT.CHECK | SWT.MULTI);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableGd.verticalSpan = 3;
		table.setLayoutData(tableGd);
		// The first two columns have width 0 and cannot be resized, so they stay hidden. The row
		// check boxes from SWT.CHECK sit in the first column.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.LEFT, true, 250, "设备名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 100, "别名");
		new CMTableColumn(table, SWT.NONE, SWT.RIGHT, true, 60,
				"后厨打印");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, true, 60, "消费打印");
		tableViewer.setLabelProvider(new PrinterTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		setTableColumnEditors();
	}

	private void setTableColumnEditors() {
		// These property names must match the column order and the strings tested in canModify,
		// getValue and modify. Renaming a header means changing all of them.
		String[] columnArray = {"全选", "ID", "设备名称", "别名", "后厨打印", "消费打印"};
		CellEditor[] editors = new CellEditor[tableViewer.getTable()
				.getColumnCount()];
		// Slots 0 to 2 stay null, so only the alias and the two print flags can be edited. The
		// indexes follow the column order.
		editors[3] = new TextCellEditor(tableViewer.getTable(), SWT.NONE);
		editors[4] = new CheckboxCellEditor(tableViewer.getTable(), SWT.PUSH);
		editors[5] = new CheckboxCellEditor(tableViewer.getTable(), SWT.PUSH);

		tableViewer.setColumnProperties(columnArray);
		tableViewer.setCellEditors(editors);
		tableViewer.setCellModifier(new ICellModifier() {

			public boolean canModify(Object element, String property) {
				if (property.equals("别名") || property.equals("后厨打印")
						|| property.equals("消费打印")) {
					return true;
				} else {
					return false;
				}
			}

			// JFace passes the row element here but passes a TableItem to modify, which is why
			// modify unwraps it with getData.
			public Object getValue(Object element, String property) {
				if (property.equals("别名")) {
					PrinterVO p = (PrinterVO) element;
					return p.getAlias();
				} else if (property.equals("后厨打印")) {
					PrinterVO p = (PrinterVO) element;
					return p.isKitchen();
				} else if (property.equals("消费打印")) {
					PrinterVO p = (PrinterVO) element;
					return p.isSale();
				}
				// Columns that canModify rejects never reach this point.
				return null;
			}

			public void modify(Object element, String property, Object value) {
				// An empty alias is ignored, so the old alias is kept and nothing is saved.
				if (property.equals("别名")
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					// This skips the lookup when the alias is unchanged. Otherwise getByAlias
					// would find this same printer and reject its own alias as a duplicate.
					if (value.toString().equals(p.getAlias())) {
						return;
					}
					// 判断是否有别名重复的名字 别名不可以重复
					PrinterVO existPrinter = printerService.getByAlias(value
							.toString());
					// Aliases must be unique. A clash keeps the old alias, saves nothing, and
					// returns before the refresh.
					if (existPrinter != null) {
						MsgDialog.openInformation(null, "提示",
								"此别名的打印机已存在,请重新输入其他别名");
						return;
					}
					p.setAlias(value.toString());
					printerService.save(p);
				} else if (property.equals("后厨打印")
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					p.setKitchen((Boolean) value);
					printerService.save(p);
				} else if (property.equals("消费打印")
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					p.setSale((Boolean) value);
					printerService.save(p);
				}
				// Redraws the labels from the values just saved. The early returns above skip
				// this.
				tableViewer.refresh();
			}

		});
	}

	private void initData() {
		tableViewer.setInput(printerService.findAllPrinters());
	}

	@SuppressWarnings("unused")
	private void createTestPrintBtn() {
		Button print = new CMButton(getFieldEditorParent(), SWT.PUSH, "打印测试");
		print.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				PrintService defaultService = PrintServiceLookup
						.lookupDefaultPrintService();
				System.out.println("默认打印机名称: " + defaultService.getName());
				InputDialog input = new InputDialog(getShell(), "fdf", "123",
						"输入内容", null);
				input.open();
				@SuppressWarnings("unused")
				PrinterData defaultPrinterData = Printer
						.getDefaultPrinterData();
				@SuppressWarnings("unused")
				PrinterData[] printerList = Printer.getPrinterList();
				PrintDialog dialog = new PrintDialog(getShell());
				dialog.open();
				PrinterData printerData = dialog.getPrinterData();
				Printer printer = new Printer(printerData);
				GC gc = new GC(printer);
				if (printer.startJob("sale view")) {
					if (printer.startPage()) {
						gc.drawString(input.getValue(), 0, 20);
						printer.endPage();
						printer.endJob();
					}
				}
			}
		});
	}

	@Override
	public void init(IWorkbench workbench) {
		// 去除apply default 按钮
		super.noDefaultAndApplyButton();
		// setDefault only applies while a key has no stored value. The defaults are the title
		// "消费小票" and print mode "0", which is complete item printing.
		getPreferenceStore().setDefault("title", "消费小票");
		getPreferenceStore().setDefault("kitchenPrintType", "0");
	}

	@Override
	public boolean performOk() {
		// Only the field editor values are written here. Printer table edits are already saved in
		// modify, so Cancel does not undo them.
		return super.performOk();
	}

}

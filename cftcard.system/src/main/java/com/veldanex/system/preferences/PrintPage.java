/*
 * Builds an Eclipse preference page for printing: a table of printer devices read from and saved
 * through PrinterService, above a receipt settings area made of field editors bound to the
 * workbench preference store. Field editor values are written to the store when the page's OK
 * runs. Table edits are saved to PrinterService at once by the cell modifier. Whether the dining
 * bundle is installed is checked once in the constructor and decides whether the kitchen checkbox,
 * kitchen tab and kitchen column are shown. createFieldEditors builds the table before loading
 * rows into it, because loading needs the viewer to exist.
 */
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
import org.eclipse.core.runtime.Platform;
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

public class PrintPage extends FieldEditorPreferencePage implements
		IWorkbenchPreferencePage {

	StringFieldEditor makeCardKey;
	StringFieldEditor rewardRate;
	/**
	 * Receipt text editors are kept as fields; they are assigned in buildSaleBillComposite and
	 * bound to the keys "title", "address", "hotLine" and "company".
	 */
	private StringFieldEditor title;
	private StringFieldEditor address;
	private StringFieldEditor hotLine;
	/**
	 * Obtained in the constructor and used both to load the table rows and to save each edited
	 * row.
	 */
	private PrinterService printerService;
	private StringFieldEditor company;
	/**
	 * Created in createDeviceSettingGroup; its input is the printer list set by initData.
	 */
	private TableViewer tableViewer;
	
	/**
	 * True only when the dining bundle is installed. It controls the kitchen checkbox, the kitchen
	 * tab and the width of the kitchen column.
	 */
	boolean diningVersion = false;//餐饮版本
	
	public PrintPage() {
		super(FieldEditorPreferencePage.GRID);
		// Keys such as "salePrint" and "kitchenPrintType" are read from and written to the
		// workbench plugin's preference store, not to a store of this bundle.
		setPreferenceStore(WorkbenchPlugin.getDefault().getPreferenceStore());
		// The service is fetched and its devices are initialised before any widget exists, so
		// later calls such as findAllPrinters work on initialised devices.
		this.printerService = ServiceFactory.getInstance().getPrinterService();
		//初始化打印机设备
		this.printerService.initPrinterDevice();
		
		//如果是餐饮版本
		if(Platform.getBundle("cftcard.dining") != null)
			this.diningVersion = true;
		
	}

	@Override
	protected void createFieldEditors() {
		// A single-column layout stacks the printer group above the receipt group.
		GridLayout layout = new GridLayout();
		getFieldEditorParent().setLayout(layout);
		// The order matters: initData calls tableViewer.setInput, and tableViewer is only created
		// inside createDeviceSettingGroup.
		createDeviceSettingGroup();
		createBillSettingGroup();
		
		//装载打印机列表
		initData();
	}
	
	
	//小票打印设置
	private void createBillSettingGroup() {
		// Builds a bordered row holding the sale checkbox and, in the dining version only, the
		// kitchen checkbox, with a tab folder of receipt settings below it.
		Group billSettingGroup = new Group(getFieldEditorParent(), SWT.NONE);
		billSettingGroup.setText("小票设置");
		billSettingGroup.setLayout(new GridLayout());
		GridData billSettingGroupGd = new GridData(GridData.FILL_BOTH);
		billSettingGroupGd.horizontalSpan=2;
		billSettingGroupGd.heightHint = 250;
		billSettingGroup.setLayoutData(billSettingGroupGd);
		
		Composite comp1 = new Composite(billSettingGroup, SWT.BORDER);
		// Two columns place the sale and kitchen checkbox holders side by side. comp3 stays empty
		// when the dining bundle is absent.
		GridLayout comp1Layout = new GridLayout(2, false);
		
		comp1.setLayout(comp1Layout);
		comp1.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		
		//普通小票打印复选框
		Composite comp2 = new Composite(comp1, SWT.NONE);
	    GridLayout layout = new GridLayout();
	    comp2.setLayout(layout);
		GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		comp2.setLayoutData(gd);
		
		//后厨小票打印复选框
		Composite comp3 = new Composite(comp1, SWT.NONE);
		GridLayout layout2 = new GridLayout();
	    comp3.setLayout(layout2);
		GridData gd2 = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
		comp3.setLayoutData(gd2);
		
		BooleanFieldEditor saleBillCheck  = new BooleanFieldEditor("salePrint", "启用消费打印", comp2);
		this.addField(saleBillCheck);
		
		if(this.diningVersion){
			final BooleanFieldEditor kitchenBillCheck  = new BooleanFieldEditor("kitchenPrint", "启用后厨打印", comp3);
			this.addField(kitchenBillCheck);			
		}

		//小票页签
		TabFolder tabFolder = new TabFolder(billSettingGroup, SWT.NONE);
		tabFolder.setLayout(new GridLayout());
		GridData gd1 = new GridData(GridData.FILL_HORIZONTAL);
		gd1.heightHint = 180;
		tabFolder.setLayoutData(gd1);
		// The sale tab is always added; buildSaleBillComposite also registers the title, address,
		// phone and company field editors.
		TabItem saleBillItem = new TabItem(tabFolder, SWT.NONE);
		saleBillItem.setControl(buildSaleBillComposite(tabFolder));
		saleBillItem.setText("消费小票");
		
		// The kitchen tab, together with its combo and four checkboxes, is only built and
		// registered in the dining version, so those keys are never edited otherwise.
		if(this.diningVersion){
			TabItem kitchenItem = new TabItem(tabFolder, SWT.NONE);
			kitchenItem.setControl(buildKitchenComposite(tabFolder));
			kitchenItem.setText("后厨小票");
		}
		
		
	}
	
	
	/**
	 * Lays out the kitchen print mode combo next to a button that opens the category link dialog,
	 * then four checkboxes that switch kitchen printing on for each order source.
	 */
	private Control buildKitchenComposite(TabFolder tabFolder) {
	    Composite kitchenComposite = new Composite(tabFolder, SWT.NONE);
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
	    Composite compPrintType = new Composite(comp1, SWT.NONE);
	    compPrintType.setLayout(new GridLayout());
	    compPrintType.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    // Each entry is a {label, value} pair, so the store holds "0", "1" or "2". The "0" default
	    // set in init makes the first mode the initial choice.
	    ComboFieldEditor typeCombo = new ComboFieldEditor("kitchenPrintType", "打印模式", new String [][]{
		    		{"商品完整打印","0"},
		    		{"类目关联打印","1"},
		    		{"商品逐条打印","2"}
		    	}, compPrintType);
	    this.addField(typeCombo);
	    
	    Composite compRelateBtn = new Composite(comp1, SWT.NONE);
	    compRelateBtn.setLayout(new GridLayout());
	    compRelateBtn.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    CMButton setRelateBtn = new CMButton(compRelateBtn, SWT.PUSH, "类目关联", 71, 20);
	    // The dialog is opened modally; its return value is not read here.
	    setRelateBtn.addSelectionListener(new SelectionAdapter() {
	    	@Override
	    	public void widgetSelected(SelectionEvent e) {
		    	CommTypePrinterRelateDialog dialog = new CommTypePrinterRelateDialog(getShell());
		    	dialog.open();
	    	}
		});
	    
	    Composite compPadCheck = new Composite(kitchenComposite, SWT.NONE);
	    compPadCheck.setLayout(new GridLayout());
	    compPadCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    BooleanFieldEditor padCheck  = new BooleanFieldEditor("padOrderPrint", "使用PAD点餐成功后打印后厨小票", compPadCheck);
		this.addField(padCheck);
		
	    Composite compOnlineCheck = new Composite(kitchenComposite, SWT.NONE);
	    compOnlineCheck.setLayout(new GridLayout());
	    compOnlineCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    BooleanFieldEditor onlineCheck  = new BooleanFieldEditor("onlineOrderPrint", "当网络订单经过确认后打印后厨小票", compOnlineCheck);
		this.addField(onlineCheck);
		
	    Composite compTelCheck = new Composite(kitchenComposite, SWT.NONE);
	    compTelCheck.setLayout(new GridLayout());
	    compTelCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    BooleanFieldEditor telCheck  = new BooleanFieldEditor("telOrderPrint", "当电话订单经过确认后打印后厨小票", compTelCheck);
		this.addField(telCheck);
		
	    Composite compDiancaibaoCheck = new Composite(kitchenComposite, SWT.NONE);
	    compDiancaibaoCheck.setLayout(new GridLayout());
	    compDiancaibaoCheck.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    BooleanFieldEditor diancaibaoCheck  = new BooleanFieldEditor("dcbOrderPrint", "当点菜宝订单经过确认后打印后厨小票", compDiancaibaoCheck);
		this.addField(diancaibaoCheck);
		
		return kitchenComposite;
	}

	/**
	 * Stacks four single-line text editors, each in its own composite, with 15 pixels of top
	 * margin and 30 pixels on each side.
	 */
	private Control buildSaleBillComposite(TabFolder tabFolder) {
		Composite saleBillComposite = new Composite(tabFolder, SWT.NONE);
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
	    this.addField(title);
	    
	    Composite compAddress = new Composite(saleBillComposite, SWT.NONE);
	    compAddress.setLayout(new GridLayout());
	    compAddress.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    address = new StringFieldEditor("address", "地址:", compAddress);
	    this.addField(address);
	    
	    Composite compHotLine = new Composite(saleBillComposite, SWT.NONE);
	    compHotLine.setLayout(new GridLayout());
	    compHotLine.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    hotLine = new StringFieldEditor("hotLine", "电话:", compHotLine);
	    this.addField(hotLine);
	    
	    Composite compCompany = new Composite(saleBillComposite, SWT.NONE);
	    compCompany.setLayout(new GridLayout());
	    compCompany.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
	    company = new StringFieldEditor("company", "公司名称:", compCompany);
	    this.addField(company);
	    
		return saleBillComposite;
	}

	/**
	 * Builds the printer table: eight columns, a label provider and content provider, and then the
	 * cell editors that make five of the columns editable.
	 */
	private void createDeviceSettingGroup() {
		Group deviceSettingGroup = new Group(getFieldEditorParent(), SWT.NONE);
		deviceSettingGroup.setText("打印机设置");
		deviceSettingGroup.setLayout(new GridLayout(2, false));
		GridData gd = new GridData(GridData.FILL_BOTH);
		gd.horizontalSpan=2;
		gd.heightHint = 160;
		deviceSettingGroup.setLayoutData(gd);

		// SWT.CHECK gives each row its own checkbox, separate from the editable kitchen and sale
		// columns.
		tableViewer = new TableViewer(deviceSettingGroup, SWT.MULTI | SWT.CHECK | SWT.FULL_SELECTION |
        		SWT.BORDER);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableGd.verticalSpan = 3;
		table.setLayoutData(tableGd);
		// The first two columns get width 0, so they are hidden while keeping column indexes 0 and
		// 1 in use.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false,
        		0, "全选");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false,
        		0, "ID");
        new CMTableColumn(table, SWT.NONE, SWT.LEFT, true,
        		250, "设备名称");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true,
        		100, "别名");
        // Width 60 in the dining version, otherwise 0. When hidden, the column still keeps its
        // checkbox editor.
        new CMTableColumn(table, SWT.NONE, SWT.RIGHT, false,
        		this.diningVersion? 60 : 0, "后厨打印");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true,
        		60, "消费打印");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true,
        		60, "字体大小");
        new CMTableColumn(table, SWT.NONE, SWT.CENTER, true,
        		60, "行间距");
		this.tableViewer.setLabelProvider(new PrinterTableLabelProvider());
		this.tableViewer.setContentProvider(new ContentProvider());
        
        this.setTableColumnEditors();
	}
	
	
	/**
	 * 
	 * @Title: setTableColumnEditors 
	 * @Description: 设置表格的编辑器
	 * @return: void
	 */
	private void setTableColumnEditors() {
		// These property names are the column headers in the same order, so entry i names column
		// i. canModify, getValue and modify all compare against them.
		final String[] columnArray = { "全选", "ID", "设备名称", "别名", "后厨打印",
                "消费打印", "字体大小", "行间距" 
        };
		
		// Sized by the column count, which is 8. Slots 0 to 2 stay null, so the hidden columns and
		// the device name column have no editor.
		CellEditor[] editors = new CellEditor[this.tableViewer.getTable()
				.getColumnCount()];
		editors[3] = new TextCellEditor(this.tableViewer.getTable(), SWT.NONE);// 别名
		editors[4] = new CheckboxCellEditor(this.tableViewer.getTable(),
				SWT.PUSH);// 后厨打印
		editors[5] = new CheckboxCellEditor(this.tableViewer.getTable(),
				SWT.PUSH);// 消费打印
		editors[6] = new TextCellEditor(this.tableViewer.getTable(), SWT.NONE);// 字体大小
		editors[7] = new TextCellEditor(this.tableViewer.getTable(), SWT.NONE);// 行间距

		this.tableViewer.setColumnProperties(columnArray);
		this.tableViewer.setCellEditors(editors);

		// 设置编辑器的修改器，实现CellModifier
		this.tableViewer.setCellModifier(new ICellModifier() {

			public boolean canModify(Object element, String property) {
				// Only the alias, kitchen, sale, font size and line spacing columns (indexes 3 to
				// 7) can be edited, which matches the non-null editor slots.
				if (property.equals(columnArray[3])
						|| property.equals(columnArray[4])
						|| property.equals(columnArray[5])
						|| property.equals(columnArray[6])
						|| property.equals(columnArray[7])) {
					return true;
				} else {
					return false;
				}
			}

			public Object getValue(Object element, String property) {
				// getValue receives the row's PrinterVO itself, while modify receives the
				// TableItem and must unwrap it with getData.
				PrinterVO p = (PrinterVO) element;
				if (property.equals(columnArray[3])) {
					return p.getAlias();
				} else if (property.equals(columnArray[4])) {
					return p.isKitchen();
				} else if (property.equals(columnArray[5])) {
					return p.isSale();
				} else if (property.equals(columnArray[6])) {
					// TextCellEditor works with String values, so the int font size and line
					// spacing are turned into text here and parsed back in modify.
					return String.valueOf(p.getFontSize());
				} else if (property.equals(columnArray[7])) {
					return String.valueOf(p.getLineSpacing());
				}
				return null;
			}

			// Each accepted branch updates the PrinterVO and saves it through printerService at
			// once, without waiting for the page's OK.
			public void modify(Object element, String property, Object value) {
				// An empty alias or empty text in any column, or a font size or line spacing that is
				// not a number, is ignored, leaving the stored value unchanged.
				if (property.equals(columnArray[3])
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					// Retyping the row's own alias returns before the lookup, so it never raises
					// the "already exists" message. If the alias is "A" and "B" is typed while
					// another printer already uses "B", the message is shown and the row keeps
					// "A".
					if(value.toString().equals(p.getAlias()))
						return;
					
					PrinterVO existPrinter = printerService.getByAlias(value.toString());
					if(existPrinter != null){
						MsgDialog.openInformation(null, "提示", "此别名的打印机已存在,请重新输入其他别名");
						return;
					}
					p.setAlias(value.toString());
					printerService.save(p);
				} else if (property.equals(columnArray[4])
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					p.setKitchen(((Boolean) value));
					printerService.save(p);
				} else if (property.equals(columnArray[5])
						&& StringUtils.isNotEmpty(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					p.setSale(((Boolean) value));
					printerService.save(p);
				} else if (property.equals(columnArray[6])
						&& StringUtils.isNotEmpty(value.toString()) && StringUtils.isNumeric(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					p.setFontSize(Integer.valueOf((String)value));
					printerService.save(p);
				} else if (property.equals(columnArray[7])
						&& StringUtils.isNotEmpty(value.toString()) && StringUtils.isNumeric(value.toString())) {
					TableItem item = (TableItem) element;
					PrinterVO p = (PrinterVO) item.getData();
					p.setLineSpacing(Integer.valueOf((String)value));
					printerService.save(p);
				}
				// Runs after every edit, including ignored ones, so labels are redrawn from the
				// PrinterVO and a rejected value shows the old one again.
				tableViewer.refresh();
			}
		});
	}
	
	private void initData(){
		// Called once while the page is built, so the table shows the printers found when the page
		// opened.
		tableViewer.setInput(this.printerService.findAllPrinters());
	}

	
	/**
	 * Adds a button that asks for text, lets the user choose a printer in the system print dialog,
	 * and prints that text on one page at (0, 20) as a job named "sale view".
	 */
	private void createTestPrintBtn() {
		
		Button print = new CMButton(getFieldEditorParent(), SWT.PUSH, "打印测试");
		print.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {

				PrintService defaultService = PrintServiceLookup.lookupDefaultPrintService();
				// The name of the default Java print service is written to standard output.
				System.out.println("默认打印机名称: "+defaultService.getName());
				//创建打印输入对话框
				InputDialog input = new InputDialog(getShell(),"fdf","123","输入内容",null);
				input.open();
				
				Printer.getDefaultPrinterData();
				
				Printer.getPrinterList();

				//打开打印对话框
				PrintDialog dialog = new PrintDialog(getShell());
				
				// The printer chosen here supplies the PrinterData used to create the Printer and
				// its GC.
				dialog.open();

				//获取打印对话框选定的打印参数
				PrinterData data1 = dialog.getPrinterData();
				
				//创建一个打印作业
				Printer printer = new Printer(data1);
				
				//获取打印作业对应的 GC 对象
				GC gc = new GC(printer);
				
				//启动一个名为 sale view 的打印作业
				if (printer.startJob("sale view"))
					//启动一个页面
					if (printer.startPage())
					{
						//打印输入的内容
						gc.drawString(input.getValue(), 0, 20);
						//结束一个页面
						printer.endPage();
						// endPage and endJob run only when both startJob and startPage returned
						// true.
						printer.endJob();
					}
			}
		});
		
	}

	
	
	/**
	 * noDefaultAndApplyButton removes the Restore Defaults and Apply buttons, so field editor
	 * values are stored only by OK. The two setDefault calls supply the receipt title and the mode
	 * "0" whenever the store holds no value for those keys.
	 */
	public void init(IWorkbench workbench) {
		super.noDefaultAndApplyButton();
		getPreferenceStore().setDefault("title", "消费小票");
		getPreferenceStore().setDefault("kitchenPrintType", "0");
	}

	@Override
	public boolean performOk() {
		// The superclass stores every field editor added with addField. Table changes have already
		// been saved by the cell modifier.
		return super.performOk();
	}

}

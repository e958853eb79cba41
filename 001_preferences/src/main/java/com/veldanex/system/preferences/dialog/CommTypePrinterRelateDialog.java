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

/**
 * Links printers to commodity categories: check one printer in the top table, then move checked
 * categories between the unrelated and related lists with >> and <<.
 */
public class CommTypePrinterRelateDialog extends CMDialog {

	private ServiceFactory serviceFactory;
	private PrinterService printerService;
	private CommTypePrinterRelateService commTypePrinterRelateService;
	private Text codeTxt;
	private Text nameTxt;
	private Text operatorTxt;
	private TableViewer tableViewer;
	private TableViewer unrelatedTableViewer;
	private TableViewer relatedTableViewer;
	private List<Map<String, String>> unrelatedCommTypeList = new ArrayList<Map<String, String>>();
	private List<Map<String, String>> relatedCommTypeList = new ArrayList<Map<String, String>>();
	private Button leftBtn;
	private Button rightBtn;
	
	public CommTypePrinterRelateDialog(Shell parent) {
		super(parent);
		super.setShellStyle(super.getShellStyle() | SWT.RESIZE);
		serviceFactory = ServiceFactory.getInstance();
		printerService = serviceFactory.getPrinterService();
		commTypePrinterRelateService = serviceFactory.getCommTypePrinterRelateService();
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		this.getShell().setText("打印机关联商品分类");
		Composite container = (Composite) super.createDialogArea(parent);
		GridLayout gridLayout = new GridLayout();
		gridLayout.numColumns = 2;
		// This GridLayout instance is also set on both category groups and on the button column,
		// so changing it here changes all four.
		container.setLayout(gridLayout);
		
		//打印机列表
		Composite comp = new Composite(container, SWT.NONE);
		comp.setLayout(new GridLayout());
		GridData compGd = new GridData(GridData.FILL_BOTH);
		compGd.horizontalSpan = 2;
		comp.setLayoutData(compGd);
		
		tableViewer = new TableViewer(comp, SWT.BORDER | SWT.FULL_SELECTION | SWT.SINGLE | SWT.CHECK);
		Table table = tableViewer.getTable();
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		GridData tableGd = new GridData(GridData.FILL_BOTH);
		tableGd.heightHint = 300;
		table.setLayoutData(tableGd);
		
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 50, "全选");
		// Zero width hides the ID but keeps its column index; removing the column would shift the
		// indices of the columns after it.
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 0, "ID");
		new CMTableColumn(table, SWT.NONE, SWT.LEFT, false, 250, "设备名称");
		new CMTableColumn(table, SWT.NONE, SWT.CENTER, false, 250, "打印机别名");
		tableViewer.setLabelProvider(new PrinterTableLabelProvider());
		tableViewer.setContentProvider(new ContentProvider());
		
		//商品分类列表
		Composite printerCom = new CMComposite(container, SWT.NONE, true);
		GridLayout printerGridLayout = new GridLayout();
		printerGridLayout.numColumns = 3;
		// The three columns fill in creation order: unrelated group, button column, related group.
		printerCom.setLayout(printerGridLayout);
		GridData printerComGd = new GridData(GridData.FILL_BOTH);
		printerComGd.heightHint = 450;
		printerCom.setLayoutData(printerComGd);
		
		CMGroup unallocateFunctionGgroup = new CMGroup(printerCom, SWT.NONE , "未关联");
		unallocateFunctionGgroup.setLayout(gridLayout);
		unallocateFunctionGgroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		unrelatedTableViewer = new TableViewer(unallocateFunctionGgroup, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI | SWT.CHECK);
		Table unrelatedTable = unrelatedTableViewer.getTable();
		unrelatedTable.setLinesVisible(true);
		unrelatedTable.setHeaderVisible(true);
		unrelatedTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		CMTableColumn unrelatedCheckColumn = new CMTableColumn(unrelatedTable, SWT.NONE,
				SWT.CENTER, false, 40, "全选");
		unrelatedCheckColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// A header click toggles select-all. If any row is unchecked, every row gets
				// checked; otherwise all are unchecked. An empty table takes the uncheck branch
				// because 0 equals 0.
				CheckboxTableViewer ctv = new CheckboxTableViewer(
						unrelatedTableViewer.getTable());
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
		new CMTableColumn(unrelatedTable, SWT.NONE, SWT.CENTER, false, 0,
				"ID");
		new CMTableColumn(unrelatedTable, SWT.NONE, SWT.CENTER, true, 150,
				"商品分类");
		unrelatedTableViewer.setLabelProvider(new CommTypeTableLabelProvider());
		unrelatedTableViewer.setContentProvider(new ContentProvider());
		
		CMComposite btnCom = new CMComposite(printerCom, SWT.NONE, true);
		// With the shared two-column layout, ">>" and the spacer share the first row and "<<"
		// falls to the second.
		btnCom.setLayout(gridLayout);
		
		rightBtn = new Button(btnCom, SWT.NONE);
		rightBtn.setText(">>");
		
		Label label = new Label(btnCom, SWT.NONE);
		label.setText("   ");
		
		leftBtn = new Button(btnCom, SWT.NONE);
		leftBtn.setText("<<");
		
		CMGroup allocateFunctionGgroup = new CMGroup(printerCom, SWT.NONE ,"已关联");
		allocateFunctionGgroup.setLayout(gridLayout);
		allocateFunctionGgroup.setLayoutData(new GridData(GridData.FILL_BOTH));
		
		relatedTableViewer = new TableViewer(allocateFunctionGgroup, SWT.BORDER
				| SWT.FULL_SELECTION | SWT.MULTI | SWT.CHECK);
		Table relatedTable = relatedTableViewer.getTable();
		relatedTable.setLinesVisible(true);
		relatedTable.setHeaderVisible(true);
		relatedTable.setLayoutData(new GridData(GridData.FILL_BOTH));

		CMTableColumn relatedCheckColumn = new CMTableColumn(relatedTable, SWT.NONE,
				SWT.CENTER, false, 40, "全选");
		relatedCheckColumn.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				// Same select-all rule as the unrelated header.
				CheckboxTableViewer ctv = new CheckboxTableViewer(
						relatedTableViewer.getTable());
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
		
		initListeners();
		initValues();
		
		return container;
	}

	@Override
	protected void createButtonsForButtonBar(Composite parent) {
		super.createButtonsForButtonBar(parent);
	}
	
	@Override
	protected void okPressed() {
		super.okPressed();
	}
	
	private void initListeners(){		
		tableViewer.getTable().addMouseListener(new MouseAdapterForTable(tableViewer){
			@Override
			public void mouseDown(MouseEvent e){
				// Only the left mouse button reacts.
				if (e.button == 1){
					CheckboxTableViewer ctv = new CheckboxTableViewer(tableViewer.getTable());
					Object obj = tableViewer.getElementAt(tableViewer.getTable().getSelectionIndex());
					// With no selected row the index is -1 and getElementAt returns null.
					if (obj == null){
						return;
					}
					ViewerCell vc = tableViewer.getCell(new Point(e.x, e.y));
					// Column 0 holds the native check box, which toggles on its own. Returning
					// here stops it from being toggled twice, and such clicks do not reload the
					// category lists. A null cell means the click missed every cell.
					if (vc == null || vc.getColumnIndex() == 0){
						return;
					}
					// Any other click flips the check and reloads both category lists for that
					// printer, even when the printer was just unchecked. A failed lookup is
					// printed and the previous lists stay.
					ctv.setChecked(obj, !ctv.getChecked(obj));
					
					//得到选中的打印机id，刷新表格
					if (obj != null && obj instanceof PrinterVO) {
						PrinterVO printer = (PrinterVO) obj;
						String printerId = printer.getId();
						try {
							refreshTableViewers(printerId);
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}
				}
			}
		});
		
		relatedTableViewer.getTable().addMouseListener(new MouseAdapterForTable(relatedTableViewer));
		
		unrelatedTableViewer.getTable().addMouseListener(new MouseAdapterForTable(unrelatedTableViewer));
		
		// Listens for a mouse press rather than selection, so activating the button from the
		// keyboard does nothing.
		rightBtn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {
				
				//得到选中的打印机
				CheckboxTableViewer printerCtv = new CheckboxTableViewer(
						tableViewer.getTable());
				Object[] printerSelectedRows = printerCtv.getCheckedElements();
				
				//得到没关联的商品分类
				CheckboxTableViewer unrelatedCtv = new CheckboxTableViewer(
						unrelatedTableViewer.getTable());
				Object[] unrelatedSelectedRows = unrelatedCtv.getCheckedElements();
				
				// Exactly one printer must be checked and at least one category, so the loop below
				// runs once.
				if (printerSelectedRows == null || printerSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "增加提示", "请选择一个打印机！");
					return;
				}
				if (printerSelectedRows != null
						&& printerSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "增加提示", "一次只能操作一个打印机！");
					return;
				}
				if (unrelatedSelectedRows == null
						|| unrelatedSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "增加提示", "请选择一个未分配的商品分类！");
					return;
				}
				
				for (int i = 0; i < printerSelectedRows.length; i++) {
					//打印机id
					PrinterVO printer = (PrinterVO) printerSelectedRows[i];
					String printerId = printer.getId();
					
					//商品分类id
					String[] commTypeIds = new String[unrelatedSelectedRows.length];
					for (int j = 0; j < unrelatedSelectedRows.length; j++) {
						// Every checked element of the unrelated table must be a CommondityType,
						// or the cast throws.
						CommondityType commType = (CommondityType) unrelatedSelectedRows[j];
						commTypeIds[j] = commType.getId(); 
					}
					commTypePrinterRelateService.addRelate(printerId, commTypeIds);
					// Reloads both lists from the service so moved categories show on the other
					// side. setInput rebuilds the rows, so category checks are cleared.
					refreshTableViewers(printerId);
				}
			}
		});
		
		// Mirror of the >> handler: the same checks, but it removes the relations instead of
		// adding them.
		leftBtn.addMouseListener(new MouseAdapter(){
			@Override
			public void mouseDown(MouseEvent e) {
				//得到选中的打印机
				CheckboxTableViewer printerCtv = new CheckboxTableViewer(
						tableViewer.getTable());
				Object[] printerSelectedRows = printerCtv.getCheckedElements();
				
				//得到已关联的商品分类
				CheckboxTableViewer relatedCtv = new CheckboxTableViewer(
						relatedTableViewer.getTable());
				Object[] relatedSelectedRows = relatedCtv.getCheckedElements();
				
				if (printerSelectedRows == null || printerSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "删除提示", "请选择一个打印机！");
					return;
				}
				if (printerSelectedRows != null
						&& printerSelectedRows.length != 1) {
					MsgDialog.openInformation(null, "删除提示", "一次只能操作一个打印机！");
					return;
				}
				if (relatedSelectedRows == null
						|| relatedSelectedRows.length <= 0) {
					MsgDialog.openInformation(null, "删除提示", "请选择一个已关联的商品分类！");
					return;
				}
				
				for (int i = 0; i < printerSelectedRows.length; i++) {
					//打印机id
					PrinterVO printer = (PrinterVO) printerSelectedRows[i];
					String printerId = printer.getId();
					
					//商品分类id
					String[] commTypeIds = new String[relatedSelectedRows.length];
					for (int j = 0; j < relatedSelectedRows.length; j++) {
						CommondityType commType = (CommondityType) relatedSelectedRows[j];
						commTypeIds[j] = commType.getId(); 
					}
					commTypePrinterRelateService.deleteRelate(printerId, commTypeIds);
					refreshTableViewers(printerId);
				}
			}
		});
	}	
	
	protected void refreshTableViewers(String printerId){
		// true asks for the categories linked to the printer, false for the rest.
		relatedTableViewer.setInput(commTypePrinterRelateService.getCommTypeList(printerId, true));
		unrelatedTableViewer.setInput(commTypePrinterRelateService.getCommTypeList(printerId, false));
	}
	
	private void initValues(){
		// Only printers are loaded at open; both category lists stay empty until a printer row is
		// clicked.
		tableViewer.setInput(printerService.findAllPrinters());
	}
	
	@Override
	protected Point getInitialSize() {
		return new Point(600, 650);
	}

	@Override
	protected Point getInitialLocation(Point initialSize) {
		// 窗口居中
		Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
		// Needs an active workbench window. With the window at x=0 and 1400 wide, x = 0 + (1400 -
		// 600) / 2 = 400; a window narrower than 600 puts x left of it.
		int x = shell.getLocation().x
				+ (shell.getBounds().width - getInitialSize().x) / 2;
		int y = shell.getLocation().y
				+ (shell.getBounds().height - getInitialSize().y) / 2;
		Point location = new Point(x, y);
		return location;
	}
}

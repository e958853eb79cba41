/*
 * Shows the logged-in operator's shift in one dialog: a running number for the handover record,
 * the operator's name and login time, a clock label refreshed each second, and the transaction
 * lines that operator recorded since login with their totals. createDialogArea builds every widget
 * and then calls initData, which fills them all once and starts the clock thread. On OK the chosen
 * successor's password is checked, and a TransferInfo built from the displayed summary text is
 * saved. The dialog then closes and the workbench restarts. close interrupts the clock thread so
 * it stops posting updates to the display.
 */
package com.veldanex.system.preferences.dialog;

import com.veldanex.server.common.ComboItemList;
import com.veldanex.server.common.Global;
import com.veldanex.server.message.CftMessageType;
import com.veldanex.server.po.Operator;
import com.veldanex.server.po.TransLine;
import com.veldanex.server.po.TransferInfo;
import com.veldanex.server.service.CftOperatorService;
import com.veldanex.server.service.CftTransLineService;
import com.veldanex.server.service.CftTransferService;
import com.veldanex.server.service.ServiceFactory;
import com.veldanex.system.preferences.provider.ContentProvider;
import com.veldanex.system.preferences.provider.TransLineTransferTableLabelProvider;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MsgDialog;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.CMCombo;
import org.eclipse.swt.widgets.CMDialog;
import org.eclipse.swt.widgets.CMTableColumn;
import org.eclipse.swt.widgets.ComboItem;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 交接班对话框.
 */
public class TransferDialog extends CMDialog {
    
    private Text transferNoText;
    
    private Text nowUserText;
    
    private Text loginDateText;
    
    private Label nowDateTextLabel;
    
    private TableViewer transLineTableViewer;
    
    private Table transLineTable;

    private Text transCountText;

    private Text transAmtSumText;

    private Text chargeSumText;

    private Text costRewardsSumText;

    private Text acquireRewardsSumText;
    
    private CMCombo transferUserCombo;
    
    private Text pwdText;
    
    /**
     * Shell given to the constructor; initData's clock thread uses its display to run label
     * updates on the UI thread.
     */
    private Shell parent;
    
    boolean flag = false;
    
    /**
     * Clock thread started in initData and interrupted in close; it must exist before close runs,
     * so close relies on createDialogArea having been called.
     */
    private Thread thread;
    
    private CftTransferService transferService;
    
    private CftTransLineService transLineService;
    
    private CftOperatorService operatorService;
    
    /**
     * Adds SWT.RESIZE to the default shell style so the user can resize the dialog. The three
     * services come from the ServiceFactory singleton and are used by initData and okPressed.
     */
    public TransferDialog(Shell parent) {
        super(parent);
        setShellStyle(getShellStyle() | SWT.RESIZE);
        this.transLineService = ServiceFactory.getInstance().getCftTransLineService();
        this.operatorService = ServiceFactory.getInstance().getCftOperatorService();
        this.transferService= ServiceFactory.getInstance().getTransferService();
        this.parent = parent;
    }

    @Override
    protected Control createDialogArea(Composite parent) {

        Composite container = (Composite) super.createDialogArea(parent);
        container.getShell().setText("交接班");

        GridLayout gridLayout = new GridLayout(1, false);
        container.setLayout(gridLayout);
        GridData gd = new GridData(GridData.FILL_BOTH);
        container.setLayoutData(gd);
        
        //交接时间信息
        Group dateGroup = new Group(container, SWT.NONE);
        dateGroup.setText("时间信息");
        dateGroup.setLayout(new GridLayout(4,false));
        dateGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        
        Label transferNoLabel = new Label(dateGroup, SWT.NONE);
        transferNoLabel.setText("交接单号");
        
        transferNoText = new Text(dateGroup, SWT.BORDER | SWT.READ_ONLY);
        transferNoText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label nowDateLabel = new Label(dateGroup, SWT.NONE);
        nowDateLabel.setText("当前时间");
        
        nowDateTextLabel = new Label(dateGroup, SWT.NONE);
        nowDateTextLabel.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label nowUserLabel = new Label(dateGroup, SWT.NONE);
        nowUserLabel.setText("当前操作员");
        
        nowUserText = new Text(dateGroup, SWT.BORDER | SWT.READ_ONLY);
        nowUserText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label loginDateLabel = new Label(dateGroup, SWT.NONE);
        loginDateLabel.setText("登录时间");
        
        loginDateText = new Text(dateGroup, SWT.BORDER | SWT.READ_ONLY);
        loginDateText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        //交易记录
        Group transLineGroup = new Group(container, SWT.NONE);
        transLineGroup.setText("交易记录");
        
        GridData groupGd = new GridData(GridData.FILL_BOTH);
        transLineGroup.setLayoutData(groupGd);
        transLineGroup.setLayout(new GridLayout());
        
        transLineTableViewer = new TableViewer(transLineGroup, SWT.BORDER | SWT.MULTI | SWT.FULL_SELECTION);
        
        transLineTable = transLineTableViewer.getTable();
        transLineTable.setLinesVisible(true);
        transLineTable.setHeaderVisible(true);
        GridData tableGd = new GridData(GridData.FILL_HORIZONTAL);
        // With FILL_HORIZONTAL only, the table does not stretch vertically, so this hint fixes its
        // height at 170 pixels.
        tableGd.heightHint = 170;
        transLineTable.setLayoutData(tableGd);
       
        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, false, 0, "ID");

        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, true, 60, "交易类型");
        
        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, true, 140, "交易卡号");

        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, true, 60, "交易金额");

        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, true, 60, "交易积分");

        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, true, 70, "交易状态");

        new CMTableColumn(transLineTable, SWT.NONE, SWT.CENTER, true, 140, "交易时间");
        
        // The list passed to setInput in initData goes to the content provider, and the label
        // provider turns each TransLine into the seven column texts.
        transLineTableViewer.setLabelProvider(new TransLineTransferTableLabelProvider());
        transLineTableViewer.setContentProvider(new ContentProvider());
        
        //交易汇总信息
        Group summaryInfoGroup = new Group(container, SWT.NONE);
        summaryInfoGroup.setText("交易汇总信息");
        summaryInfoGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        summaryInfoGroup.setLayout(new GridLayout(4, false));
        
        Label transCountLabel = new Label(summaryInfoGroup, SWT.NONE);
        transCountLabel.setText("交易数量");
        
        transCountText = new Text(summaryInfoGroup, SWT.BORDER | SWT.READ_ONLY);
        transCountText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label chargeSumLabel = new Label(summaryInfoGroup, SWT.NONE);
        chargeSumLabel.setText("充值金额总和");
        
        chargeSumText = new Text(summaryInfoGroup, SWT.BORDER | SWT.READ_ONLY);
        chargeSumText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label transAmtSumLabel = new Label(summaryInfoGroup, SWT.NONE);
        transAmtSumLabel.setText("消费金额总和");

        transAmtSumText = new Text(summaryInfoGroup, SWT.BORDER | SWT.READ_ONLY);
        transAmtSumText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label costRewardsSumLabel = new Label(summaryInfoGroup, SWT.NONE);
        costRewardsSumLabel.setText("使用积分总和");

        costRewardsSumText = new Text(summaryInfoGroup, SWT.BORDER | SWT.READ_ONLY);
        costRewardsSumText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        Label acquireRewardsSumLabel = new Label(summaryInfoGroup, SWT.NONE);
        acquireRewardsSumLabel.setText("赠送积分总和");

        acquireRewardsSumText = new Text(summaryInfoGroup, SWT.BORDER | SWT.READ_ONLY);
        acquireRewardsSumText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));

        //交接人员
        Group transferGroup = new Group(container, SWT.NONE);
        transferGroup.setText("交接人");
        transferGroup.setLayoutData(new GridData(GridData.FILL_BOTH));
        transferGroup.setLayout(new GridLayout(4,false));
        
        Label userLabel = new Label(transferGroup, SWT.NONE);
        userLabel.setText("接班人");
        // okPressed reads the selected item's value as the operator id and passes it to
        // operatorService.find.
        ComboItem[] userItems = ComboItemList.getOperatorItem();
        transferUserCombo = new CMCombo(transferGroup,SWT.READ_ONLY,userItems,false);
        transferUserCombo.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        Label pwdLabel = new Label(transferGroup, SWT.NONE);
        pwdLabel.setText("密码");
        
        pwdText = new Text(transferGroup, SWT.BORDER);
        pwdText.setEchoChar('*');
        pwdText.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
        
        // Must run last, because initData writes into every text field and the table created
        // above.
        initData();
        return container;
    }

    /**
     * description: 初始化数据
     */
    private void initData() {
                
        //交接班单号
        List<TransferInfo> transferList=transferService.getTransferInfo();
        // The number is the count of saved handover records plus one, so 12 saved records give
        // "13", and a null list gives "0". okPressed copies this text into the new record.
        transferNoText.setText(transferList == null ? "0" : (transferList.size() + 1) + "");
        //当前操作员
        String name = Global.getInstance().getCurrentOperator().getStaffInfo()==null ?
                Global.getInstance().getCurrentOperator().getUserId() : Global.getInstance().getCurrentOperator().getStaffInfo().getName();
        // Shows the staff name when the operator has staff info, otherwise the login user id.
        nowUserText.setText(name);
        //登录时间
        String loginDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Global.getInstance().getCurrentOperator().getLastLoginTime());
        loginDateText.setText(loginDate);
        //当前时间
        nowDateTextLabel.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        // SWT widgets may only be touched on the display thread, so this thread only sleeps and
        // posts cmd with asyncExec. An interrupt during the sleep makes it return and end the
        // loop. An interrupt that lands between sleeps leaves the flag set, so the next sleep
        // throws at once.
        thread = new Thread() {
            // One Runnable is built once and reused for every tick instead of a new one each
            // second.
            private Runnable cmd = new Runnable() {
                @Override
                public void run() {
                    // A tick queued just before the dialog closed finds the label disposed.
                    if (!nowDateTextLabel.isDisposed()) {
                        nowDateTextLabel.setText(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
                    }
                }
            };

            @Override
            public void run() {
                while (true) {
                    try {
                        Thread.sleep(1000);
                    } catch (InterruptedException e) {
                        return;
                    }
                    // asyncExec queues the update without blocking this thread, so a tick can
                    // still run after the dialog closes. The isDisposed check in cmd covers that
                    // case.
                    parent.getDisplay().asyncExec(cmd);
                }
            }
        };
        thread.start();
        
        //交易记录
        Map<String,String> queryMap= new HashMap<String,String>();
        // Lines are limited to the current operator's id and to times from the login string
        // onward.
        queryMap.put("operateId", Global.getInstance().getCurrentOperator().getId());
        queryMap.put("startTime", loginDate);
        List<TransLine> transLineList = transLineService.getAllTransLine(queryMap);        
        transLineTableViewer.setInput(transLineList);
        //交易数量
        transCountText.setText(transLineList == null ? "0" : transLineList.size()+"");
        
        // The totals are summed here and shown as text. okPressed parses that text back, so these
        // fields are the only carrier of the sums into the saved record.
        BigDecimal chargeBdTemp = new BigDecimal(0);
        BigDecimal transBdTemp = new BigDecimal(0);
        int costRewardSum = 0;
        int acquireRewardSum = 0;
        
        for(TransLine transLine : transLineList){
            //充值金额总和
            if(CftMessageType.CHARGE.getTypeCode().equals(transLine.getTransCode())){
                chargeBdTemp = chargeBdTemp.add(transLine.getTransAmt());
            }else{
                transBdTemp = transBdTemp.add(transLine.getTransAmt());
            }
            costRewardSum += transLine.getCostRewards();
            acquireRewardSum += transLine.getAcquireRewards();
        }
        // BigDecimal.toString output here must stay parseable by new BigDecimal in okPressed.
        chargeSumText.setText(chargeBdTemp.toString());
        //消费金额总和
        transAmtSumText.setText(transBdTemp.toString());
        //使用积分总和
        costRewardsSumText.setText(costRewardSum + "");
        //赠送积分总和
        acquireRewardsSumText.setText(acquireRewardSum + "");
        
    }
    
    @Override
    protected void okPressed() {
        //交接人员
        String userId = transferUserCombo.getComboItem().getValue();
       if( StringUtils.isEmpty(userId)){
            MsgDialog.openInformation(null, "交接班", "请选择交接人员!");
            return;
        }
        //读取输入的交接人密码
        String password = pwdText.getText();
        if (StringUtils.isEmpty(password)) {
            MsgDialog.openInformation(null, "交接班", "请交接人员输入登录密码!");
            return;
        }

        // 从数据库中获取用户信息.
        String username = this.operatorService.find(Operator.class, userId).getUserId();
        Operator operator = this.operatorService.getLoginOperator(username, password);

        // 验证密码.
        if (operator == null) {
            MsgDialog.openInformation(null, "交接班", "登录密码不正确，请重新输入!");
            return;
        }else{
            //修改登录时间
            operator.setLastLoginTime(new Date());
        }
        
        //保存交接班记录
        TransferInfo transferInfo = new TransferInfo();
        // Number shown on the dialog, computed in initData as the saved-record count plus one.
        transferInfo.setTransferNo(transferNoText.getText());
        //交班操作员
        transferInfo.setOutOperator(Global.getInstance().getCurrentOperator());
        //接班操作员
        transferInfo.setInOperator(operator);
        //开始时间
        transferInfo.setStartTime(Global.getInstance().getCurrentOperator().getLastLoginTime());
        //交接时间
        transferInfo.setTransferTime(new Date());
        //充值金额总和
        transferInfo.setSumCharge(new BigDecimal(chargeSumText.getText()));
        //消费金额总和
        transferInfo.setSumTransAmt(new BigDecimal(transAmtSumText.getText()));
        //使用积分总和
        transferInfo.setSumCostReward(Integer.parseInt(costRewardsSumText.getText()));
        //赠送积分总和
        transferInfo.setSumAcquireReward(Integer.parseInt(acquireRewardsSumText.getText()));
        // The record is saved before the dialog closes, so a failed save throws out of okPressed
        // and leaves the dialog open.
        transferService.saveOrUpdate(transferInfo);
        
        // JFace's okPressed sets the OK return code and calls close, which also stops the clock
        // thread.
        super.okPressed();
        try {
            //重启系统
            PlatformUI.getWorkbench().restart();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void createButtonsForButtonBar(Composite parent) {
        
        // OK is the default button, so pressing Enter runs okPressed with its checks.
        createButton(parent, IDialogConstants.OK_ID,"确认交班",true);
        createButton(parent, IDialogConstants.CANCEL_ID,"取消",false);
    }

    @Override
    protected Point getInitialSize() {

        // Fixed 650 by 580 pixels; getInitialLocation uses the same size to center the dialog.
        return new Point(650, 580);
    }

    /**
     * Centers the dialog on the active workbench window. For example, a window at x=100 that is
     * 1050 wide gives x = 100 + (1050 - 650) / 2 = 300. A dialog larger than the window gives a
     * negative offset, so it starts left of or above the window.
     */
    protected Point getInitialLocation(Point initialSize) {
        // 获取当前shell
        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow().getShell();
        // 当前shell在屏幕的位置，加上当前shell宽高的一半，然后减去当前dialog宽高的一半就是要显示的位置。
        int x = shell.getLocation().x + (shell.getBounds().width - getInitialSize().x) / 2;
        int y = shell.getLocation().y + (shell.getBounds().height - getInitialSize().y) / 2;
        return new Point(x, y);
    }

    
    /**
     * description:重写，中断线程.
     */
    @Override
    public boolean close() {
        // The interrupt comes first, so the thread stops queuing ticks while super.close disposes
        // the widgets. Ticks already queued are skipped by cmd's isDisposed check.
        thread.interrupt();
        return super.close();
    }
    
}

/*
 * Holds the preference keys and fixed option values shared by the preference pages and the default
 * initializer. Keys such as P_WINDOW_CLOSE, P_SALE_PRINT, THEME_PROPERTIES and P_INDUSTRYPLUGIN
 * are paired with constants naming the values each may take. Only the strings matter at runtime,
 * so changing a key orphans any value already saved under the old one.
 */
package com.veldanex.system.preferences;

/**
 * preference字段常量类
 */
public class PreferenceConstants {

	public static final String P_PATH = "pathPreference";

	public static final String P_BOOLEAN = "booleanPreference";

	public static final String P_CHOICE = "choicePreference";

	public static final String P_STRING = "stringPreference";
	
	public static final String P_CARDNO_LENGTH = "cardNoLength";
	
	public static final String P_CARDNO_START = "cardNoStart";
	
	public static final String P_CARDNO_END = "cardNoEnd";

	/**
	 * Defaulted by PreferenceInitializer to the workspace instance location path, as is
	 * P_MYSQL_TOOL_PATH.
	 */
	public static final String P_HSQLDB_PATH = "hsqldbPath";
	
	public static final String P_MYSQL_TOOL_PATH="mysqlToolPath";

	public static final String P_USE_DEPARTMENT = "useDepartment";

	public static final String P_OPEN_TIP_WHEN_CLOSE = "openTipWhenClose";

	/** 点击窗体关闭按钮 */
	public static final String P_WINDOW_CLOSE = "windowClose";

	/** 点击窗体关闭按钮--隐藏到托盘 */
	public static final String P_WINDOW_CLOSE_HIDDEN = "hidden";

	/** 点击窗体关闭按钮--关闭程序 */
	public static final String P_WINDOW_CLOSE_CLOSE = "close";

	/**
	 * Takes P_SALE_PRINT_YES or P_SALE_PRINT_NO; PreferenceInitializer defaults it to
	 * P_SALE_PRINT_YES.
	 */
	public static final String P_SALE_PRINT = "salePrint";

	public static final String P_SALE_PRINT_YES = "salePrintYes";

	public static final String P_SALE_PRINT_NO = "salePrintNo";

	public static final String P_PRINT_DRIVER_DEFAULT = "useDefaultPrintDriver";

	public static final String P_CARD_TYPE_DEFAULT = "cardTypeDefault";

	public static final String P_MAKE_CARD_KEY = "makeCardKey";

	public static final String P_REWARD_RATE = "rewardRate";

	public static final String DATA_SYNCH_URL = "dataSynchUrl";
	
	/**
	 * Key whose values are THEME_BLUE or THEME_ORANGE.
	 */
	public static final String THEME_PROPERTIES = "themeProperties";
	
	public static final String THEME_BLUE = "theme_blue";
	
	public static final String THEME_ORANGE = "theme_orange";
	
	/**
	 * IndustryPluginPage's radio group stores one of the two values below under this key.
	 */
	public static final String P_INDUSTRYPLUGIN = "industryPlugin";
	
	public static final String P_INDUSTRYPLUGIN_DINING = "cftcard.dining";

	public static final String P_INDUSTRYPLUGIN_BEAUTYCLUB = "cftcard.beautyClub";
	
	public static final String P_SPLASH_PLUGIN = "splashPlugin";
	
	public static final String P_SYSTEM_SERIAL_NUMBER = "systemSerialNumber";
	
	

}

-- Runs statement by statement on the first connection to a database without CFT_SYS_PARAM (created last).
create table CFT_STAFF_INFO (
	ID varchar(36) not null primary key,
	NAME varchar(50)
);

create table CFT_OPERATOR (
	ID varchar(36) not null primary key,
	USER_ID varchar(50) not null,
	LOGIN_PASSWORD varchar(50),
	STAFF_ID varchar(36)
);

create table CFT_FUNC_MODULE (
	ID integer not null primary key,
	MODULE_NAME varchar(100),
	ORDER_NUM integer
);

create table CFT_FUNCTION (
	ID integer not null primary key,
	FUNC_NAME varchar(100),
	MODULE_ID integer
);

create table CFT_OPERATOR_FUNCTION (
	OPERATOR_ID varchar(36) not null,
	FUNCTION_ID integer not null,
	primary key (OPERATOR_ID, FUNCTION_ID)
);

create table CFT_CARD_TYPE (
	ID varchar(36) not null primary key,
	CODE varchar(50),
	NAME varchar(100),
	OPERATOR_NAME varchar(50),
	CREATE_TIME varchar(20)
);

create table CFT_CARD_INFO (
	ID varchar(36) not null primary key,
	CARD_NUM varchar(50),
	CARD_TYPE_ID varchar(36)
);

create table CFT_PRINTER (
	ID varchar(36) not null primary key,
	NAME varchar(200),
	ALIAS varchar(100),
	KITCHEN integer,
	SALE integer,
	FONT_SIZE integer,
	LINE_SPACING integer
);

create table CFT_COMMONDITY_TYPE (
	ID varchar(36) not null primary key,
	NAME varchar(100)
);

create table CFT_COMMTYPE_PRINTER (
	PRINTER_ID varchar(36) not null,
	COMMTYPE_ID varchar(36) not null,
	primary key (PRINTER_ID, COMMTYPE_ID)
);

create table CFT_TRANS_LINE (
	ID varchar(36) not null primary key,
	TRANS_CODE varchar(20),
	CARD_NUM varchar(50),
	TRANS_AMT decimal(12,2),
	COST_REWARDS integer,
	ACQUIRE_REWARDS integer,
	STATUS integer,
	TRANS_TIME timestamp null,
	OPERATOR_ID varchar(36)
);

create table CFT_TRANSFER_INFO (
	ID varchar(36) not null primary key,
	TRANSFER_NO varchar(20),
	OUT_OPERATOR_ID varchar(36),
	IN_OPERATOR_ID varchar(36),
	START_TIME timestamp null,
	TRANSFER_TIME timestamp null,
	SUM_CHARGE decimal(12,2),
	SUM_TRANS_AMT decimal(12,2),
	SUM_COST_REWARD integer,
	SUM_ACQUIRE_REWARD integer
);

create table CFT_DEPARTMENT (
	ID varchar(36) not null primary key,
	NAME varchar(100),
	CREATE_DATE timestamp null
);

create table CFT_COMMONDITY (
	ID varchar(36) not null primary key,
	NUM integer,
	NAME varchar(100),
	TYPE_ID varchar(36)
);

create table CFT_DINING_SALE_DETAIL (
	ID varchar(36) not null primary key,
	NUM integer,
	PRINTED_NUM integer
);

create table CFT_DEPOSITORY_PRODUCT_INFO (
	ID varchar(36) not null primary key,
	COMMONDITY_NUM integer
);

create table CFT_SYS_PARAM (
	ID varchar(36) not null primary key,
	CODE varchar(100),
	NAME varchar(100),
	PARAM_VALUE varchar(500)
);

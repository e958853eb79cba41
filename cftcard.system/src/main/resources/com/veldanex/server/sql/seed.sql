-- Logins: admin / admin (every function), user / user (no 47 数据备份, 48 数据还原).
insert into CFT_STAFF_INFO (ID, NAME) values ('1', '管理员');

insert into CFT_OPERATOR (ID, USER_ID, LOGIN_PASSWORD, STAFF_ID) values ('1', 'admin', 'admin', '1');
insert into CFT_OPERATOR (ID, USER_ID, LOGIN_PASSWORD, STAFF_ID) values ('2', 'user', 'user', null);

insert into CFT_FUNC_MODULE (ID, MODULE_NAME, ORDER_NUM) values (1, '系统管理', 1);

insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (38, '重新登录', 1);
insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (39, '锁定', 1);
insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (40, '退出', 1);
insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (47, '数据备份', 1);
insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (48, '数据还原', 1);
insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (50, '设置', 1);
insert into CFT_FUNCTION (ID, FUNC_NAME, MODULE_ID) values (51, '交接班', 1);

insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 38);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 39);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 40);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 47);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 48);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 50);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('1', 51);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('2', 38);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('2', 39);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('2', 40);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('2', 50);
insert into CFT_OPERATOR_FUNCTION (OPERATOR_ID, FUNCTION_ID) values ('2', 51);

insert into CFT_CARD_TYPE (ID, CODE, NAME, OPERATOR_NAME, CREATE_TIME) values ('1', '01', '普通卡', '管理员', '2024-01-01 00:00:00');

insert into CFT_COMMONDITY_TYPE (ID, NAME) values ('1', '热菜');
insert into CFT_COMMONDITY_TYPE (ID, NAME) values ('2', '凉菜');
insert into CFT_COMMONDITY_TYPE (ID, NAME) values ('3', '酒水');

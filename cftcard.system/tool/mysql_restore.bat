#!/bin/sh
# MySQL restore, run by the 数据还原 dialogs from the tool folder (mysqlToolPath):
#   mysql_restore.bat HOST USER PASSWORD FILE
# HOST is "localhost" or "host:port". Reads FILE (a dump of mysql_backup.bat) into
# the database cftcard.
host=$1
port=3306
case $host in *:*) port=${host##*:}; host=${host%:*} ;; esac
exec mysql -h "$host" -P "$port" -u "$2" -p"$3" cftcard < "$4"

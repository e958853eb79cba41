#!/bin/sh
# MySQL backup, run by the 数据备份 dialogs from the tool folder (mysqlToolPath):
#   mysql_backup.bat HOST USER PASSWORD FILE
# HOST is "localhost" or "host:port". Dumps the database cftcard into FILE.
host=$1
port=3306
case $host in *:*) port=${host##*:}; host=${host%:*} ;; esac
exec mysqldump -h "$host" -P "$port" -u "$2" -p"$3" cftcard > "$4"

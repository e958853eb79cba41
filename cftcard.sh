#!/usr/bin/env bash
# Starts the program in the Eclipse runtime that `mvn -B verify` (or `mvn -B package`) builds.
#   bash cftcard.sh            the program; its data lives in $CFTCARD_HOME (default ./home)
#   bash cftcard.sh --test     the workbench tests, in a fresh tests/target/home
#   CFTCARD_DINING=1 ...       also installs the stand-in bundle cftcard.dining from stubs/
set -u
root=$(cd "$(dirname "$0")" && pwd)
plugins=$root/runtime/target/plugins
app=cftcard.prototype.application
home=${CFTCARD_HOME:-$root/home}
extra=()
if [ "${1:-}" = "--test" ]; then
	home=$root/tests/target/home
	rm -rf "$home"
	app=cftcard.system.tests.application
	extra=("$root"/tests/target/cftcard.system.tests-*.jar "$root"/tests/target/plugins/*.jar)
fi
[ -d "$plugins" ] || { echo "build first: mvn -B package" >&2; exit 1; }
mkdir -p "$home/configuration" "$home/plugins" "$home/workspace"
home=$(cd "$home" && pwd)
# cftcard.prototype runs from a folder of its own, since the appearance page replaces its pictures.
[ -d "$home/plugins/cftcard.prototype_1.0.0" ] || cp -r "$plugins/cftcard.prototype_1.0.0" "$home/plugins/"
# The MySQL backup and restore scripts, in the default tool folder (mysqlToolPath).
mkdir -p "$home/workspace/cfttool" && cp "$root"/cftcard.system/tool/*.bat "$home/workspace/cfttool/" 2>/dev/null
[ -n "${CFTCARD_DINING:-}" ] && extra+=("$root/stubs/cftcard.dining")

{
	printf 'osgi.bundles='
	sep=
	for b in "$plugins"/*.jar "$home/plugins/cftcard.prototype_1.0.0" "${extra[@]}"; do
		case $(basename "$b") in org.eclipse.osgi-[0-9]*|org.eclipse.equinox.launcher-*) continue ;; esac
		case $(basename "$b") in
			org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) s=@2:start ;;
			org.eclipse.core.runtime-*) s=@start ;;
			*) s= ;;
		esac
		printf '%sreference:file:%s%s' "$sep" "$b" "$s"
		sep=,
	done
	printf '\nosgi.bundles.defaultStartLevel=4\neclipse.application=%s\neclipse.product=cftcard.prototype.product\nosgi.splashPath=file:%s\n' \
		"$app" "$home/plugins/cftcard.prototype_1.0.0"
} > "$home/configuration/config.ini"

# Secure storage (the MySQL password) in this home, its master password in a file only this user reads.
[ -f "$home/configuration/master" ] || (umask 077 && head -c 32 /dev/urandom | base64 > "$home/configuration/master")

export PATH=$root/stubs:$PATH NO_AT_BRIDGE=1 GDK_BACKEND=x11
run=(java -Dosgi.framework=file:$(ls "$plugins"/org.eclipse.osgi-[0-9]*.jar) -jar "$(ls "$plugins"/org.eclipse.equinox.launcher-*.jar)"
	-install "$home" -configuration "$home/configuration" -data "$home/workspace" -consoleLog
	-eclipse.keyring "$home/configuration/secure_storage" -eclipse.password "$home/configuration/master")
if [ -z "${DISPLAY:-}" ]; then
	run=(xvfb-run -a -s "-screen 0 1280x800x24" "${run[@]}")
fi
# The appearance page writes the splash to the install area's path less its leading "/",
# which lands in the right place from the root folder.
cd /
while :; do
	"${run[@]}"
	rc=$?
	[ $rc = 23 ] && [ $app = cftcard.prototype.application ] || exit $rc
done

#!/usr/bin/env bash
# Sets up the stand-ins of stubs/ for the README and .ci/run: installs the desktop runtime stand-in
# (desktopkit-app 1.3.0) and the SWT 4.6.1 jars into the local Maven repository, and starts the
# search service stand-in in the background on 127.0.0.1:<port> (default 18080), its pid in
# stubs/.search-service.pid.
set -euo pipefail
cd "$(dirname "$0")"
port=${1:-18080}
repo=$HOME/.m2/repository

mvn -B -q -ntp -f desktopkit-app/pom.xml install

# Maven Central serves SWT 4.6.1 one service release on, under org.eclipse.platform.
for artifact in gtk.linux.x86 gtk.linux.x86_64 cocoa.macosx.x86_64 win32.win32.x86 win32.win32.x86_64
do
	name=org.eclipse.swt.$artifact
	mvn -B -q -ntp dependency:get -Dtransitive=false -Dartifact=org.eclipse.platform:$name:3.105.2
	mvn -B -q -ntp install:install-file -Dfile=$repo/org/eclipse/platform/$name/3.105.2/$name-3.105.2.jar \
		-DgroupId=org.eclipse.swt -DartifactId=$name -Dversion=4.6.1 -Dpackaging=jar -DgeneratePom=true
done

java SearchService.java "$port" "$repo" > .search-service.log 2>&1 &
echo $! > .search-service.pid
for i in $(seq 60)
do
	curl -sf "http://127.0.0.1:$port/solrsearch/select?q=" > /dev/null && exit 0
	sleep 0.5
done
echo "search service stand-in did not start, see stubs/.search-service.log" >&2
exit 1

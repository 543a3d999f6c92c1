#!/usr/bin/env bash
# Builds the game and starts it in MicroEmulator's window.
# ./run.sh nokia or ./run.sh siemens also puts that phone's stand-in API (stubs/) on the class path.
set -e
cd "$(dirname "$0")"
mvn -q -B -DskipTests package dependency:build-classpath -Dmdep.outputFile=target/classpath.txt -Dmdep.includeArtifactIds=microemulator
classpath="target/classes:$(cat target/classpath.txt)"
if [ -n "$1" ]; then
	mkdir -p "target/stubs-$1"
	javac --release 8 -nowarn -d "target/stubs-$1" $(find "stubs/$1" -name '*.java')
	classpath="$classpath:target/stubs-$1"
fi
exec java -cp "$classpath" org.microemu.app.Main Midlet

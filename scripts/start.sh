#!/bin/bash
# Builds, assembles the IDE under target/ide and starts it on a workspace folder (default target/workspace).
# Without a display it runs under xvfb-run.
set -eo pipefail
cd "$(dirname "$0")/.."
WS=$(realpath -m "${1:-target/workspace}")
scripts/assemble.sh
JAVA_HOME=${JAVA_HOME_25:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
IDE=$(pwd)/target/ide
CMD=("$JAVA_HOME/bin/java" -jar $IDE/plugins/org.eclipse.equinox.launcher-*.jar -configuration $IDE/configuration
  -data "$WS" -consoleLog -nosplash -application org.eclipse.ui.ide.workbench "${@:2}")
if [ -z "$DISPLAY" ]; then exec xvfb-run -a -s "-screen 0 1600x1000x24" "${CMD[@]}"; else exec "${CMD[@]}"; fi

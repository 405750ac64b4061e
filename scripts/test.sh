#!/bin/bash
# Builds, assembles the IDE with the test fragment, and runs the tests of src/test/java inside the started IDE in a
# fresh workspace, headless under Xvfb (TESTS=<pattern of test class names> runs only those). Ends with the line "N passed, N failed"; exits non-zero when a test fails.
set -eo pipefail
cd "$(dirname "$0")/.."
scripts/assemble.sh --tests
JAVA_HOME=${JAVA_HOME_25:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
IDE=$(pwd)/target/ide; WS=$(pwd)/target/test-workspace; RESULT=$(pwd)/target/test-result.txt
rm -rf "$WS" "$RESULT" $IDE/configuration/org.eclipse.* 
set +e
timeout 1200 xvfb-run -a -s "-screen 0 1600x1000x24" "$JAVA_HOME/bin/java" -Dpolicy.tests.result="$RESULT" -Dpolicy.tests.only="${TESTS:-.*}" \
  -jar $IDE/plugins/org.eclipse.equinox.launcher-*.jar -configuration $IDE/configuration -data "$WS" \
  -consoleLog -nosplash -application org.eclipse.ui.ide.workbench > target/test-ide.log 2>&1
rc=$?
set -e
if [ ! -f "$RESULT" ]; then
  tail -50 target/test-ide.log
  echo "the IDE ended (exit $rc) without test results"
  echo "0 passed, 1 failed"; exit 1
fi
cat "$RESULT"
tail -1 "$RESULT" | grep -q ' 0 failed$'

#!/bin/bash
# Builds the project and assembles the Eclipse IDE under target/ide from the Maven Central bundles in the pom,
# with the plug-in bundle and the stand-in bundle (and, with --tests, the test fragment) installed.
set -eo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
export JAVA_HOME=${JAVA_HOME_25:-$(ls -d /usr/lib/jvm/temurin-25-jdk-* | head -1)}
export MAVEN_OPTS="${MAVEN_OPTS:---sun-misc-unsafe-memory-access=allow}"
MVN="mvn -B -q ${MVN_ARGS:-}"
$MVN test-compile dependency:copy-dependencies -DincludeScope=runtime -DoutputDirectory=target/deps

IDE=target/ide; rm -rf $IDE; mkdir -p $IDE/plugins $IDE/configuration
cp target/deps/*.jar $IDE/plugins/

header() { echo "$1: $2" | fold -w 69 | sed '2,$s/^/ /'; } # a manifest header, folded
# Plain jars that Eclipse bundles require by bundle name get an OSGi manifest; other plain jars are dropped.
mf=$(mktemp)
for j in $IDE/plugins/*.jar; do
  unzip -p $j META-INF/MANIFEST.MF 2>/dev/null | grep Bundle-SymbolicName >/dev/null && continue
  base=$(basename ${j%.jar}); ver=${base##*-}; name=${base%-*}
  case $name in
    xml-apis-ext) bsn=org.w3c.css.sac; pver=1.3.0;;
    batik-*) bsn=org.apache.batik.${name#batik-}; bsn=${bsn//-/.}; pver=$ver;;
    xmlgraphics-commons) bsn=org.apache.xmlgraphics; pver=$ver;;
    *) rm $j; continue;;
  esac
  [[ $pver =~ ^[0-9]+\.[0-9]+$ ]] && pver=$pver.0
  pkgs=$(unzip -Z1 $j | grep '\.class$' | sed 's|/[^/]*$||' | sort -u | tr / . | sed "s/\$/;version=\"$pver\"/" | paste -sd, -) || true
  { header Bundle-ManifestVersion 2; header Bundle-SymbolicName $bsn; header Bundle-Version $pver
    if [ -n "$pkgs" ]; then header Export-Package "$pkgs"; fi; header DynamicImport-Package "*"; } > $mf
  $JAVA_HOME/bin/jar ufm $j $mf
done
rm -f $mf

# The plug-in bundle: its classes, messages, model, and the bundle-root resources.
C=target/classes
$JAVA_HOME/bin/jar cfm $IDE/plugins/com.ibm.cics.policy.ui.jar META-INF/MANIFEST.MF -C $C com/ibm/cics/policy \
  plugin.xml .options icons $(ls -d export-templates 2>/dev/null)
# The stand-in bundle: every other package, with its own manifest and resources.
if [ -f stubs/META-INF/MANIFEST.MF ]; then
  stubpkgs=$(cd $C && ls -d com/ibm/cics/* org 2>/dev/null | { grep -v '^com/ibm/cics/policy$' | sed "s|^|-C $C |"; } || true)
  $JAVA_HOME/bin/jar cfm $IDE/plugins/com.ibm.cics.policy.ui.stubs.jar stubs/META-INF/MANIFEST.MF $stubpkgs \
    $(cd stubs && ls -d plugin.xml icons 2>/dev/null | sed 's|^|-C stubs |')
fi

if [ "$1" = --tests ]; then
  # The test fragment: the tests and their harness, with JUnit inside, hosted by the plug-in bundle.
  T=target/test-fragment; rm -rf $T; mkdir -p $T/META-INF
  cp -r target/test-classes/. $T/
  $MVN dependency:copy-dependencies -DincludeScope=test -DincludeArtifactIds=junit,hamcrest-core -DoutputDirectory=$T
  libs=$(cd $T && ls *.jar)
  { echo "Manifest-Version: 1.0"; echo "Bundle-ManifestVersion: 2"; echo "Bundle-SymbolicName: com.ibm.cics.policy.ui.tests;singleton:=true"
    echo "Bundle-Version: 1.0.0"; echo "Fragment-Host: com.ibm.cics.policy.ui"
    echo "Bundle-ClassPath: .,$(echo $libs | tr ' ' ,)"; } > $T/META-INF/MANIFEST.MF
  cp src/test/fragment.xml $T/
  $JAVA_HOME/bin/jar cfm $IDE/plugins/com.ibm.cics.policy.ui.tests.jar $T/META-INF/MANIFEST.MF -C $T .
fi

cd $IDE
{
echo "osgi.framework=file\:$(pwd)/$(ls plugins/org.eclipse.osgi-*.jar)"
echo "osgi.bundles.defaultStartLevel=4"
echo "eclipse.application=org.eclipse.ui.ide.workbench"
printf "osgi.bundles="
first=1
for j in plugins/*.jar; do b=$(basename $j); case $b in org.eclipse.osgi-*|org.eclipse.equinox.launcher-*) continue;; esac
  start=""
  case $b in org.apache.felix.scr-*) start="@1:start";; org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start="@2:start";; org.eclipse.core.runtime-*) start="@start";; esac
  [ $first = 1 ] || printf ","; first=0
  printf "reference\\\\:file\\\\:%s%s" "$(pwd)/$j" "$start"
done; echo; } > configuration/config.ini

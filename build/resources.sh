#!/bin/sh
# Links src/main/res into $1/resources.ap_ for Robolectric. The ids of R.java are kept:
# PublicXml writes values/public.xml (and ids.xml) into a copy of res/ before aapt runs.
set -e
T=${1:-target}
rm -rf "$T/res" && mkdir -p "$T" && cp -r src/main/res "$T/res"
java build/PublicXml.java src/main/java/com/selmeno/tiantianke/R.java "$T/res"
aapt package -f -M src/main/AndroidManifest.xml -S "$T/res" \
	-I /usr/share/android-framework-res/framework-res.apk -F "$T/resources.ap_"
if [ ! -f "$T/aar/monitor/classes.jar" ]; then
	mkdir -p "$T/aar/monitor" && unzip -q -o "$T/aar/monitor.aar" classes.jar -d "$T/aar/monitor"
fi

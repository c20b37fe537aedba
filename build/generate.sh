#!/usr/bin/env bash
# generate-sources: makes R and the resources file with aapt, and unpacks the aars' classes onto the classpath.
set -euo pipefail
repo="$1"
cd "$(dirname "$0")/.."
out=target
mkdir -p "$out/generated-sources/r" "$out/classes" "$out/test-classes/com/android/tools"
aapt package -f -m -M src/main/AndroidManifest.xml -S src/main/res -A src/main/assets \
	-I /usr/share/android-framework-res/framework-res.apk \
	-J "$out/generated-sources/r" -F "$out/communitygeneral.ap_" \
	--extra-packages com.ms.square.android.expandabletextview
echo "android_resource_apk=$(pwd)/$out/communitygeneral.ap_" > "$out/test-classes/com/android/tools/test_config.properties"
for aar in "$repo/com/android/support/support-v4/23.1.1/support-v4-23.1.1.aar" \
		"$repo/androidx/test/monitor/1.8.0/monitor-1.8.0.aar"; do
	[ -f "$aar" ] || continue
	tmp=$(mktemp -d)
	unzip -qo "$aar" 'classes.jar' 'libs/*.jar' -d "$tmp" 2>/dev/null || true
	for jar in "$tmp"/classes.jar "$tmp"/libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -x 'META-INF/*' -d "$out/classes"
	done
	rm -rf "$tmp"
done

#!/usr/bin/env bash
# Android steps of the build, called by pom.xml in generate-sources:
# explodes the AARs Maven copied into target/aar (classes into target/classes, the test AARs' into
# target/test-classes), rewrites the three aapt2-only forms in a copy of their res, and has Debian's
# aapt write R for the app and every library package, and target/resources.ap_ for Robolectric.
# Usage: build/android.sh TARGET_DIR FRAMEWORK_RES_APK
set -euo pipefail
target=$1
framework=$2
cd "$(dirname "$0")/.."

explode() { # AAR_DIR CLASSES_DIR
	mkdir -p "$2"
	for aar in "$1"/*.aar; do
		[ -e "$aar" ] || continue
		out="$target/aar-x/$(basename "$aar" .aar)"
		[ -f "$out/.done" ] && continue
		rm -rf "$out"
		mkdir -p "$out"
		unzip -qo "$aar" -d "$out"
		for jar in "$out"/classes.jar "$out"/libs/*.jar; do
			[ -f "$jar" ] && unzip -qo "$jar" -d "$2" -x 'META-INF/MANIFEST.MF' 2>/dev/null || true
		done
		if [ -d "$out/res" ]; then
			# aapt (v1) reads neither <id name=".."/>, nor format= on android: attributes in a
			# declare-styleable, nor "@id/" for an id not yet declared in a layout.
			find "$out/res" -name '*.xml' -print0 | xargs -0 -r sed -i -E \
				-e 's#<id name="([^"]+)"\s*/>#<item type="id" name="\1"/>#g' \
				-e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
				-e 's#(<attr name="android:[^"]+")\s+format="[^"]*"#\1#g'
			find "$out/res" -path '*/layout*/*.xml' -print0 | xargs -0 -r sed -i -e 's#"@id/#"@+id/#g'
		fi
		touch "$out/.done"
	done
}
explode "$target/aar" "$target/classes"
explode "$target/test-aar" "$target/test-classes"

args=()
packages=
for aar in "$target"/aar/*.aar; do
	out="$target/aar-x/$(basename "$aar" .aar)"
	[ -d "$out/res" ] && [ -n "$(ls -A "$out/res")" ] && args+=(-S "$out/res")
	pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -n 1)
	[ -n "$pkg" ] && [ "$pkg" != androidx.fragment ] && packages+="${packages:+:}$pkg"
done

mkdir -p "$target/src" "$target/test-classes/com/android/tools"
res=()
[ -d src/main/res ] && res+=(-S src/main/res)
assets=()
[ -d src/main/assets ] && assets+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M src/main/AndroidManifest.xml "${res[@]}" "${args[@]}" "${assets[@]}" \
	--extra-packages "$packages" -I "$framework" \
	-J "$target/src" -F "$target/resources.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.veltanix.smarthome
EOF

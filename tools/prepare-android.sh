#!/usr/bin/env bash
# Runs in Maven's generate-sources: unpacks the AARs that copy-dependencies left in target/aars onto
# the class paths, makes R and the resource APK with Debian's aapt, and tells Robolectric where they are.
set -euo pipefail
cd "$(dirname "$0")/.."
root=$PWD
target=$root/target
mkdir -p "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

res_args=()
packages=()
for aar in "$target"/aars/*.aar; do
	name=$(basename "$aar" .aar)
	dir=$target/aars/$name
	rm -rf "$dir" && mkdir -p "$dir"
	(cd "$dir" && jar xf "$aar")
	# Robolectric's own AARs (androidx.test) belong to the tests; the support library to the app.
	case "$name" in
		androidx.*) classes=$target/test-classes ;;
		*) classes=$target/classes ;;
	esac
	if [ -f "$dir/classes.jar" ]; then
		(cd "$classes" && jar xf "$dir/classes.jar")
	fi
	if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
		res_args+=(-S "$dir/res")
	fi
	if [ -s "$dir/R.txt" ]; then
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
	fi
done

extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay --no-version-vectors \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res "${res_args[@]}" \
	-A src/main/assets \
	${extra:+--extra-packages "$extra"} \
	-J "$target/generated-sources/r" \
	-F "$target/plans9.ap_"

cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_merged_assets=$root/src/main/assets
android_resource_apk=$target/plans9.ap_
PROPS

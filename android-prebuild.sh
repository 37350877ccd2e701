#!/usr/bin/env bash
# Android pre-build, run by Maven in generate-sources: android-prebuild.sh <basedir> <build dir>
# 1. unpack every AAR listed (in Maven's resolution order) by dependency:build-classpath;
# 2. classes.jar + libs/*.jar -> target/classes (compile/runtime AARs) or target/test-classes
#    (test-only AARs, e.g. androidx.test:monitor): both are on javac/kotlinc/surefire class paths;
# 3. aapt v1 over src/main/res + each AAR's res (overlays, first -S wins): R.java for the app
#    and every AAR package with a non-empty R.txt, and a resource APK for Robolectric;
# 4. com/android/tools/test_config.properties for Robolectric (binary resources mode).
set -euo pipefail
base=$1 target=$2
framework_res=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
manifest=$base/src/main/AndroidManifest.xml
gen=$target/generated-sources/aapt aars=$target/aars res_apk=$target/app-resources.ap_

IFS=: read -r -a main_aars <<< "$(cat "$target/aar-main.txt")"
IFS=: read -r -a all_aars <<< "$(cat "$target/aar-all.txt")"
rm -rf "$aars" "$gen"
mkdir -p "$aars" "$gen" "$target/classes" "$target/test-classes"

manifest_package() { { grep -o -E '(^|[[:space:]])package="[^"]*"' "$1" || true; } | head -n 1 | cut -d '"' -f 2; }
unpack() { # <aar> <index> -> prints the directory
  local dir; dir=$aars/$(printf '%03d' "$2")-$(basename "$1" .aar)
  mkdir -p "$dir" && unzip -q -o "$1" -d "$dir" && printf '%s\n' "$dir"
}
extract_classes() { # <unpacked aar> <output dir>
  local jar
  for jar in "$1"/classes.jar "$1"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$2"; fi
  done
  rm -f "$2/META-INF/MANIFEST.MF"
}

res_args=(-S "$base/src/main/res") asset_args=() lib_packages=()
if [ -d "$base/src/main/assets" ]; then asset_args+=(-A "$base/src/main/assets"); fi
declare -A is_main=()
i=0
for aar in "${main_aars[@]}"; do
  [ -n "$aar" ] || continue
  is_main[$aar]=1; i=$((i + 1))
  dir=$(unpack "$aar" "$i")
  extract_classes "$dir" "$target/classes"
  # the support library's resources clash with androidx core's in aapt: its classes only
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ] && [[ $aar != */com/android/support/* ]]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -d "$dir/assets" ]; then asset_args+=(-A "$dir/assets"); fi
  if [ -s "$dir/R.txt" ]; then # the library's code reads <its package>.R
    pkg=$(manifest_package "$dir/AndroidManifest.xml")
    if [ -n "$pkg" ]; then lib_packages+=("$pkg"); fi
  fi
done
for aar in "${all_aars[@]}"; do
  if [ -z "$aar" ] || [ -n "${is_main[$aar]:-}" ]; then continue; fi
  i=$((i + 1)); dir=$(unpack "$aar" "$i")
  extract_classes "$dir" "$target/test-classes"
done

app_package=$(manifest_package "$manifest")
extra=$(for p in "${lib_packages[@]}"; do if [ "$p" != "$app_package" ]; then echo "$p"; fi; done \
  | sort -u | paste -s -d : -)
aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$manifest" -I "$framework_res" "${res_args[@]}" "${asset_args[@]}" \
  -J "$gen" ${extra:+--extra-packages "$extra"} -F "$res_apk"

mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$manifest
android_resource_apk=$res_apk
android_custom_package=$app_package
EOF
echo "android-prebuild: $i AARs, $(( ${#res_args[@]} / 2 )) res dirs, R for $app_package${extra:+:$extra}"

#!/usr/bin/env bash
# Puts the unpacked AARs' classes on the class path and makes R and the resource apk with aapt.
# $1: the Maven build directory. Run by the pom in generate-sources.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

for dir in aars test-aars; do
    for aar in "$target/$dir"/*.aar; do
        [ -f "$aar" ] || continue
        rm -rf "${aar%.aar}" && unzip -qo "$aar" -d "${aar%.aar}"
    done
done

# AAR classes join the compiled classes (main) or the test classes (androidx.test).
mkdir -p "$target/classes" "$target/test-classes"
for jar in "$target"/aars/*/classes.jar "$target"/aars/*/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/classes"; fi
done
for jar in "$target"/test-aars/*/classes.jar; do
    if [ -f "$jar" ]; then unzip -qqo "$jar" -d "$target/test-classes"; fi
done

res_args=(-S "$base/src/main/res")
packages=()
for aar in "$target"/aars/*/; do
    if [ -d "$aar/res" ]; then res_args+=(-S "$aar/res"); fi
    if [ -d "$aar/assets" ]; then res_args+=(-A "$aar/assets"); fi
    package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)
    if [ -n "$package" ]; then packages+=("$package"); fi
done

mkdir -p "$target/generated-sources/r" "$target/test-classes/com/android/tools"
aapt package -f -m --auto-add-overlay \
    -M "$base/src/main/AndroidManifest.xml" "${res_args[@]}" -I "$framework" \
    -J "$target/generated-sources/r" \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    -F "$target/resources.ap_"

# Robolectric reads the manifest and the resource apk from here.
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=net.elrara.eoffice
PROPS

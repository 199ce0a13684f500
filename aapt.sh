#!/usr/bin/env bash
# Called by pom.xml (exec-maven-plugin, phase generate-sources) after maven-dependency-plugin
# copied the AAR files: compile-scope ones into target/aar/, test-only ones into target/aar-test/.
#  1. AAR classes.jar (and libs/*.jar) -> target/classes and target/test-classes
#  2. aapt: R.java for the app (cn.dratavik.icard and cn.dratavik.common) and for every AAR with resources,
#     plus the resource apk Robolectric loads
#  3. com/android/tools/test_config.properties, which tells Robolectric where the manifest and resource apk are
set -euo pipefail
out=$(cd "${1:-target}" && pwd)
android_jar=${ANDROID_JAR:-/usr/share/android-framework-res/framework-res.apk}
command -v aapt >/dev/null && [ -f "$android_jar" ] || { echo "needs: apt-get install aapt android-framework-res" >&2; exit 1; }
app_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -n 1)

mkdir -p "$out/classes" "$out/test-classes/com/android/tools" "$out/generated-sources/r"
for aar in "$out"/aar/*.aar "$out"/aar-test/*.aar; do
  [ -f "$aar" ] && unzip -qo "$aar" -d "${aar%.aar}"
done
for jar in "$out"/aar/*/classes.jar "$out"/aar/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
done
for jar in "$out"/aar-test/*/classes.jar "$out"/aar-test/*/libs/*.jar; do
  [ -f "$jar" ] && unzip -qo "$jar" -d "$out/test-classes"
done

res=(-S src/main/res)            # first -S wins: app resources override the libraries'
packages=(cn.dratavik.common)
for aar in "$out"/aar/*/; do
  aar=${aar%/}
  if [ -n "$(ls -A "$aar/res" 2>/dev/null)" ]; then
    res+=(-S "$aar/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar/AndroidManifest.xml" | head -n 1)")
  fi
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")

cmd=(aapt package -f -m --auto-add-overlay
     -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}"
     -I "$android_jar"
     -J "$out/generated-sources/r" --extra-packages "$extra"
     -F "$out/resources.ap_")
"${cmd[@]}"

cat > "$out/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$out/resources.ap_
android_custom_package=$app_package
PROPS

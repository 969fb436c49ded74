#!/usr/bin/env bash
# Run by Maven (generate-sources): unpacks the AARs that it copied into target/aar and puts their
# classes among the app's, has aapt compile the app's and the AARs' resources into R (one for the
# app and one for each AAR's package) and the resource apk that Robolectric reads, and makes the
# key and hosts file that point promo.example at the promo stand-in on this machine.
set -euo pipefail
top=$(pwd)
t=$top/target
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r"
res=()
packages=()
for aar in "$t"/aar/*.aar; do
  dir=${aar%.aar}
  rm -rf "$dir" && mkdir -p "$dir"
  (cd "$dir" && jar xf "$aar")
  if [ -f "$dir/classes.jar" ]; then (cd "$t/classes" && jar xf "$dir/classes.jar"); fi
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" \
  -A src/main/assets --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.lanbevio.makemecammyphotoeditor
EOF
if [ ! -f "$t/promo.p12" ]; then
  keytool -genkeypair -alias promo -keyalg RSA -dname CN=promo.example -ext SAN=dns:promo.example \
    -validity 3650 -storetype PKCS12 -keystore "$t/promo.p12" -storepass changeit -keypass changeit
fi
echo "127.0.0.1 localhost promo.example" > "$t/hosts"

#!/usr/bin/env bash
# The Android build steps Maven has no plugin for, run in generate-sources: unpack the AARs onto the
# class paths, make R with aapt, point Robolectric at the manifest and resources, build the JNI library.
set -euo pipefail
java_home=$1
t=$PWD/target
rm -rf "$t/aar/x" "$t/generated-sources/r" "$t/r-scratch"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/r-scratch" "$t/native"
res=() pkgs=()
for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$t/aar/x/$name
  [ -d "$dir" ] && continue
  mkdir -p "$dir" && (cd "$dir" && jar xf "$aar")
  dest=$t/test-classes
  if [ -f "$t/aar/main/$name.aar" ]; then
    dest=$t/classes
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' {} +
      res+=(-S "$dir/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
    fi
  fi
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && (cd "$dest" && jar xf "$jar")
  done
done
aapt package -f -m --auto-add-overlay --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -M src/main/AndroidManifest.xml -I /usr/share/android-framework-res/framework-res.apk \
  -S src/main/res "${res[@]}" -J "$t/r-scratch" -F "$t/resources.ap_"
(cd "$t/r-scratch" && find . -name R.java -exec cp --parents {} "$t/generated-sources/r/" \;)
cat > "$t/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$t/resources.ap_
android_custom_package=com.obdelia.business
PROPS
gcc -shared -fPIC -I"$java_home/include" -I"$java_home/include/linux" \
  src/main/jni/SignatureLib.c -o "$t/native/libSignatureLib.so"

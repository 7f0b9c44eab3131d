#!/usr/bin/env bash
# Unpacks the aars that copy-dependencies put in target/aars, puts their classes on the
# class output, makes every R class with Debian's aapt and writes Robolectric's test config.
set -euo pipefail
target=$1
base=$(cd "$target/.." && pwd)
aars=$target/aars
mkdir -p "$target/classes" "$target/test-classes" "$target/test-config/com/android/tools" "$target/generated-sources/r"
for aar in "$aars"/*.aar; do
  name=$(basename "$aar" .aar)
  dir=$aars/$name
  if [ ! -d "$dir" ] || [ "$aar" -nt "$dir" ]; then
    rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  fi
  out=$target/classes
  [ "$name" = monitor ] && out=$target/test-classes
  # Fresco's two classes that load its native library stay out: stubs/android has their stand-ins
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$out" -x 'META-INF/*' \
    com/facebook/imagepipeline/memory/NativeMemoryChunk.class com/facebook/imagepipeline/nativecode/JpegTranscoder.class
done
aapt package -f -m --auto-add-overlay \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" \
  -S "$aars/appcompat-v7/res" -S "$aars/drawee/res" -S "$aars/ultra-ptr/res" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages android.support.v7.appcompat:com.facebook.drawee:com.facebook.drawee.backends.pipeline:in.srain.cube.views.ptr:com.valdelix.mylibrary
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.garrolio.zg
PROPS

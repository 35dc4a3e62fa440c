#!/usr/bin/env bash
# Stages the sources that compile (src/main/java less not-compiling.txt), puts the AAR
# classes on the class path and compiles the resources with aapt into R classes and a
# resource APK that Robolectric loads.
set -euo pipefail
T=target
FW=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

# Sources: everything under src/main/java but the paths the list names.
cut -f1 not-compiling.txt | sed '/^#/d;/^$/d' > $T/excluded.txt
rm -rf $T/staging && mkdir -p $T/staging
cp -r src/main/java/. $T/staging/
(cd $T/staging && xargs -r rm -f < ../excluded.txt)
# The data binding build step lists the app's binder mappers; here, those of the staged sources.
mkdir -p $T/classes/META-INF
(cd $T/staging && find . -name DataBinderMapperImpl.java | sed 's#^\./##; s#\.java$##; s#/#.#g' | sort) > $T/classes/META-INF/databinding-mappers.txt

# AARs: classes onto the class path, resources into aapt.
resdirs=(); pkgs=()
for f in $T/aar-files/*.aar; do
  n=$(basename "$f" .aar)
  [ -d $T/aar/$n ] && continue
  mkdir -p $T/aar/$n; unzip -qo "$f" -d $T/aar/$n
  find $T/aar/$n/res -path "*/values*/*.xml" -exec sed -i -E 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} + 2>/dev/null || true
  grep -rl 'android:lStar' $T/aar/$n/res 2>/dev/null | xargs -r sed -i -E '/<attr name="android:lStar"/d; s/ android:lStar="[^"]*"//g' || true
  find $T/aar/$n/res -maxdepth 1 -type d -regex '.*-v\(3[0-9]\)' -exec rm -rf {} + 2>/dev/null || true
  python3 build/fixres.py $T/aar/$n
done
for d in $T/aar/*/; do
  [ -f "$d/classes.jar" ] && [ ! -f "$d/.unpacked" ] && unzip -qo "$d/classes.jar" -d $T/classes && touch "$d/.unpacked"
  if [ -d "$d/res" ] && [ -f "$d/AndroidManifest.xml" ]; then
    p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    resdirs+=(-S "$d/res"); pkgs+=("$p")
  fi
done
# Packages whose R the sources import (those that hold their own R.java are left alone).
own=$(cd src/main/java && find . -name R.java | sed 's#^\./##; s#/R.java$##; s#/#.#g')
for p in $(grep -rhoE '^import [a-zA-Z0-9_.]+\.R;?$' src/main/java | sed -E 's/^import //; s/\.R;?$//' | sort -u); do pkgs+=("$p"); done
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | grep -vxF -f <(echo "$own"; echo com.netease.laike) | paste -sd:)
rm -rf $T/generated-sources/r/*
assets=(); [ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -S src/main/res "${resdirs[@]}" \
  ${assets[@]+"${assets[@]}"} -I $FW -J $T/generated-sources/r ${extra:+--extra-packages $extra} -F $T/resources.ap_
python3 build/lstar.py $T/generated-sources/r
cat > $T/test-classes/com/android/tools/test_config.properties <<EOP
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_merged_assets=$PWD/src/main/assets
android_custom_package=com.netease.laike
EOP

"""Adds the framework attribute android:lStar (API 31) to the ColorStateListItem styleable of the
generated R classes. aapt links against API 29 framework resources, which lack it, so
build/prepare.sh strips it from the AARs' resources; androidx.core still reads
R.styleable.ColorStateListItem_android_lStar on API 31+ devices, which Robolectric's SDK 35 is.
The attribute id is android.R.attr.lStar; it sorts among the framework ids of the array."""
import re, sys, pathlib

LSTAR = 0x01010647
ARRAY = re.compile(r'(public static final int\[\] ColorStateListItem = \{)([^}]*)(\};)')
FIELD = re.compile(r'public static final int ColorStateListItem_(\w+) = (\d+);')

for path in pathlib.Path(sys.argv[1]).rglob('R.java'):
    text = path.read_text()
    m = ARRAY.search(text)
    if not m or 'ColorStateListItem_android_lStar' in text:
        continue
    ids = [int(v, 16) for v in re.findall(r'0x[0-9a-fA-F]+', m.group(2))]
    at = sum(1 for v in ids if v < LSTAR)
    ids.insert(at, LSTAR)
    body = '\n            ' + ', '.join('0x%08x' % v for v in ids) + '\n        '
    text = text[:m.start()] + m.group(1) + body + m.group(3) + text[m.end():]
    text = FIELD.sub(lambda f: 'public static final int ColorStateListItem_%s = %d;'
                     % (f.group(1), int(f.group(2)) + (1 if int(f.group(2)) >= at else 0)), text)
    text = text.replace('public static final int[] ColorStateListItem = {',
                        'public static final int ColorStateListItem_android_lStar = %d;\n'
                        '        public static final int[] ColorStateListItem = {' % at, 1)
    path.write_text(text)

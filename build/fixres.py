"""Rewrites AAR resources into the forms Debian's (old) aapt reads: no <macro>
(its uses take the macro's value), one attr per name in each declare-styleable, no format
on a framework attr, no fraction dimens (they become 0dp), and layout ids that name themselves with @+id."""
import re, sys, pathlib
for root in sys.argv[1:]:
    files = list(pathlib.Path(root).glob('res/values*/*.xml'))
    macros = {}
    for f in files:
        for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', f.read_text('utf-8')):
            macros[m.group(1)] = m.group(2).strip()
    for f in list(files) + list(pathlib.Path(root).glob('res/layout*/*.xml')) + (list(pathlib.Path(root).glob('res/*/*.xml')) if macros else []):
        s = f.read_text('utf-8'); o = s
        s = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', s)
        s = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), s)
        def dedupe(block):
            seen = set(); out = []
            for line in block.group(0).split('\n'):
                m = re.search(r'<attr name="([^"]+)"\s*/>', line)
                if m:
                    if m.group(1) in seen: continue
                    seen.add(m.group(1))
                out.append(line)
            return '\n'.join(out)
        s = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"\s*/>', r'<attr name="\1"/>', s)
        s = re.sub(r'(<dimen name="[^"]+">)[0-9.]+%(</dimen>)', r'\g<1>0dp\2', s)
        if '/layout' in str(f.parent): s = s.replace('"@id/', '"@+id/')
        s = re.sub(r'<declare-styleable[^>]*>.*?</declare-styleable>', dedupe, s, flags=re.S)
        if s != o: f.write_text(s, 'utf-8')

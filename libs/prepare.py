#!/usr/bin/env python3
"""Does for the library AARs what the Android build does, so that the app compiles and runs on the JVM.

Run by libs/pom.xml (generate-sources) as: prepare.py <aar dir> <target dir> <project root> <android-all jar>
- the classes of every AAR (classes.jar, libs/*.jar) go into <target>/classes;
- the library manifests are merged into the app manifest (<target>/AndroidManifest.xml);
- aapt packages the app's res with every AAR's res (and their assets) in one run (<target>/resources.ap_, R.txt);
- an R class is written for every AAR package from its R.txt, with the ids of the merged R.txt;
- com/android/tools/test_config.properties tells Robolectric where the resources and manifest are.
"""
import glob, os, re, shutil, subprocess, sys, zipfile
import xml.etree.ElementTree as ET

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
A = '{http://schemas.android.com/apk/res/android}'
T = '{http://schemas.android.com/tools}'
ET.register_namespace('android', A[1:-1])
ET.register_namespace('tools', T[1:-1])


def unpack_aars(aar_dir, work, classes):
    aars = []
    for aar in sorted(glob.glob(os.path.join(aar_dir, '*.aar'))):
        dest = os.path.join(work, os.path.basename(aar)[:-4])
        with zipfile.ZipFile(aar) as z:
            z.extractall(dest)
        for jar in [os.path.join(dest, 'classes.jar')] + glob.glob(os.path.join(dest, 'libs', '*.jar')):
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as z:
                    for name in z.namelist():
                        if name.endswith('/') or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA|MF)$', name):
                            continue
                        out = os.path.join(classes, name)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        mode = 'ab' if name.startswith('META-INF/services/') else 'wb'
                        with open(out, mode) as f:
                            f.write(z.read(name) + (b'\n' if mode == 'ab' else b''))
        aars.append(dest)
    fix_for_aapt1(aars)
    return aars


def fix_for_aapt1(aars):
    """Rewrites what aapt v1 does not know in the libraries' res: the <id name="x"/> shorthand,
    <macro> (inlined where used) and a format given again for an android: attribute."""
    files = [f for a in aars for f in glob.glob(os.path.join(a, 'res', '*', '*.xml'))]
    macros = {}
    for f in files:
        if os.path.basename(os.path.dirname(f)).startswith('values'):
            macros.update(re.findall(r'<macro name="(\w+)">([^<]*)</macro>', open(f, encoding='utf-8').read()))
    for f in files:
        text = open(f, encoding='utf-8').read()
        fixed = re.sub(r'<macro name="\w+">[^<]*</macro>', '', text)
        fixed = re.sub(r'<id name=', '<item type="id" name=', fixed)
        fixed = re.sub(r'<dimen name="(\w+)">([\d.]+%)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', fixed)
        fixed = re.sub(r'<attr format="[^"]*" name="(android:\w+)"', r'<attr name="\1"', fixed)
        for _ in range(3):
            fixed = re.sub(r'@macro/(\w+)', lambda m: macros[m.group(1)], fixed)
        if not os.path.basename(os.path.dirname(f)).startswith('values'):  # ids named before they are declared
            fixed = fixed.replace('"@id/', '"@+id/')
        if fixed != text:
            open(f, 'w', encoding='utf-8').write(fixed)


def merge_manifests(app_manifest, aars, out):
    tree = ET.parse(app_manifest)
    root = tree.getroot()
    package = root.get('package')
    app = root.find('application')
    key = lambda e: (e.tag, e.get(A + 'name'))
    for aar in aars:
        lib = ET.parse(os.path.join(aar, 'AndroidManifest.xml')).getroot()
        for child in lib:
            if child.tag in ('uses-permission', 'uses-permission-sdk-23', 'permission', 'uses-feature') \
                    and not any(key(e) == key(child) for e in root.findall(child.tag)):
                root.insert(list(root).index(app), child)
        for child in (lib.find('application') if lib.find('application') is not None else []):
            same = next((e for e in app if key(e) == key(child)), None)
            if child.get(T + 'node') == 'remove':
                continue
            if same is None:
                app.append(child)
            else:  # one component named in several libraries: their meta-data join
                for sub in child:
                    if not any(key(s) == key(sub) for s in same):
                        same.append(sub)
    for e in root.iter():
        for k, v in e.attrib.items():
            e.set(k, v.replace('${applicationId}', package))
        for k in [k for k in e.attrib if k.startswith(T)]:
            del e.attrib[k]
    tree.write(out, encoding='utf-8', xml_declaration=True)
    return package


def newer_android_resources(work, android_all):
    """An 'android' package with the resources that Android 10's framework-res lacks, at their real ids."""
    dump = subprocess.run(['aapt', 'dump', 'resources', FRAMEWORK], capture_output=True, text=True).stdout
    known = set(re.findall(r'android:(\w+/\w+):', dump))
    values = {'attr': '<attr name="{}" format="reference|string|integer|boolean|color|float|dimension|fraction"/>',
              'color': '<color name="{}">#ff808080</color>', 'dimen': '<dimen name="{}">0dp</dimen>',
              'string': '<string name="{}"></string>', 'integer': '<integer name="{}">0</integer>',
              'bool': '<bool name="{}">false</bool>', 'drawable': '<drawable name="{}">#00000000</drawable>',
              'id': '<item type="id" name="{}"/>'}
    defs, pins = [], []
    for typ, form in values.items():
        out = subprocess.run(['javap', '-constants', '-cp', android_all, f'android.R${typ}'],
                             capture_output=True, text=True, check=True).stdout
        for name, rid in re.findall(r'int (\w+) = (-?\d+);', out):
            if f'{typ}/{name}' not in known:
                defs.append(form.format(name))
                pins.append(f'<public type="{typ}" name="{name}" id="0x{int(rid):08x}"/>')
    res = os.path.join(work, 'android-extra', 'res', 'values')
    os.makedirs(res, exist_ok=True)
    open(os.path.join(res, 'values.xml'), 'w').write('<resources>\n' + '\n'.join(defs) + '\n</resources>\n')
    open(os.path.join(res, 'public.xml'), 'w').write('<resources>\n' + '\n'.join(pins) + '\n</resources>\n')
    manifest = os.path.join(work, 'android-extra', 'AndroidManifest.xml')
    open(manifest, 'w').write('<manifest package="android"/>\n')
    apk = os.path.join(work, 'android-extra.apk')
    subprocess.run(['aapt', 'package', '-f', '-x', '-M', manifest, '-S', os.path.dirname(res), '-F', apk], check=True)
    return apk


def parse_rtxt(path):
    entries = {}
    for line in open(path):
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line.strip())
        if m:
            entries[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return entries


def write_r_classes(aars, merged, src):
    by_package = {}
    for aar in aars:
        rtxt = os.path.join(aar, 'R.txt')
        if not os.path.exists(rtxt) or os.path.getsize(rtxt) == 0:
            continue
        pkg = ET.parse(os.path.join(aar, 'AndroidManifest.xml')).getroot().get('package')
        by_package.setdefault(pkg, set()).update(parse_rtxt(rtxt))
    for pkg, names in by_package.items():
        types = {}
        for typ, name in sorted(names):
            if (typ, name) in merged:
                types.setdefault(typ, []).append((name,) + merged[(typ, name)])
        body = ''.join(
            f'  public static final class {typ} {{\n' + ''.join(
                f'    public static {kind} {name} = {value.replace("{", "new int[] {") if kind == "int[]" else value};\n'
                for name, kind, value in fields) + '  }\n'
            for typ, fields in types.items())
        out = os.path.join(src, *pkg.split('.'), 'R.java')
        os.makedirs(os.path.dirname(out), exist_ok=True)
        open(out, 'w').write(f'package {pkg};\n\npublic final class R {{\n{body}}}\n')


def main(aar_dir, target, root, android_all):
    work = os.path.join(target, 'android')
    classes = os.path.join(target, 'classes')
    src = os.path.join(target, 'generated-sources', 'r')
    for d in (work, src, os.path.join(classes, 'META-INF', 'services'), os.path.join(work, 'gen')):
        shutil.rmtree(d, ignore_errors=True)
        os.makedirs(d)
    aars = unpack_aars(aar_dir, work, classes)
    manifest = os.path.join(target, 'AndroidManifest.xml')
    package = merge_manifests(os.path.join(root, 'src', 'main', 'AndroidManifest.xml'), aars, manifest)
    extra = newer_android_resources(work, android_all)
    apk = os.path.join(target, 'resources.ap_')
    cmd = ['aapt', 'package', '-f', '--auto-add-overlay', '--no-version-vectors', '-M', manifest,
           '-I', FRAMEWORK, '-I', extra, '-F', apk, '--output-text-symbols', target, '-m', '-J', os.path.join(work, 'gen')]
    assets = os.path.join(work, 'assets')
    for a in aars:
        if os.path.isdir(os.path.join(a, 'assets')):
            shutil.copytree(os.path.join(a, 'assets'), assets, dirs_exist_ok=True)
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    for res in [os.path.join(root, 'src', 'main', 'res')] + [os.path.join(a, 'res') for a in aars]:
        if os.path.isdir(res):
            cmd += ['-S', res]
    subprocess.run(cmd, check=True)
    write_r_classes(aars, parse_rtxt(os.path.join(target, 'R.txt')), src)
    config = os.path.join(classes, 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(config), exist_ok=True)
    open(config, 'w').write(f'android_resource_apk={apk}\nandroid_merged_manifest={manifest}\n'
                            f'android_custom_package={package}\n')


if __name__ == '__main__':
    main(*sys.argv[1:])

#!/usr/bin/env python3
"""Dev-time tool: computes the flat, pinned dependency list of libs/pom.xml.

Maven cannot read the Gradle-made metadata of AndroidX, Koin and Firebase artifacts by itself
(Kotlin-multiplatform root modules, exact-version ranges, jar-typed dependencies on AARs). This
script walks the Gradle module metadata (.module, else the .pom) from the roots below, picks the
Android / JVM runtime variant, follows multiplatform redirects, applies version constraints
(highest version wins) and writes every artifact of the closure with its exact version and type
between the markers of libs/pom.xml. The build never runs it; rerun it when the roots change.
"""
import json, os, re, sys, urllib.request
import xml.etree.ElementTree as ET

REPO = 'https://repo.maven.apache.org/maven2'
ROOTS = """
org.jetbrains.kotlin:kotlin-stdlib:2.1.21
androidx.compose.runtime:runtime:1.7.6
androidx.compose.runtime:runtime-saveable:1.7.6
androidx.compose.ui:ui:1.7.6
androidx.compose.ui:ui-tooling-preview:1.7.6
androidx.compose.foundation:foundation:1.7.6
androidx.compose.animation:animation:1.7.6
androidx.compose.material:material:1.7.6
androidx.compose.material:material-icons-core:1.7.6
androidx.compose.material3:material3:1.3.1
androidx.constraintlayout:constraintlayout-compose:1.1.1
androidx.activity:activity-compose:1.9.3
androidx.activity:activity-ktx:1.9.3
androidx.lifecycle:lifecycle-viewmodel-compose:2.8.7
androidx.lifecycle:lifecycle-runtime-compose:2.8.7
androidx.lifecycle:lifecycle-runtime-ktx:2.8.7
androidx.lifecycle:lifecycle-viewmodel-ktx:2.8.7
androidx.lifecycle:lifecycle-process:2.8.7
androidx.lifecycle:lifecycle-livedata:2.8.7
androidx.lifecycle:lifecycle-service:2.8.7
androidx.navigation:navigation-compose:2.8.5
androidx.navigation:navigation-fragment:2.8.5
androidx.navigation:navigation-runtime-ktx:2.8.5
androidx.fragment:fragment-ktx:1.8.5
androidx.appcompat:appcompat:1.7.0
androidx.core:core-ktx:1.15.0
androidx.work:work-runtime-ktx:2.10.0
androidx.room:room-runtime:2.6.1
androidx.room:room-ktx:2.6.1
androidx.camera:camera-core:1.5.3
androidx.camera:camera-camera2:1.5.3
androidx.camera:camera-lifecycle:1.5.3
androidx.camera:camera-view:1.5.3
androidx.security:security-crypto:1.1.0
androidx.startup:startup-runtime:1.2.0
androidx.exifinterface:exifinterface:1.3.7
androidx.drawerlayout:drawerlayout:1.2.0
com.google.android.material:material:1.12.0
com.google.mlkit:barcode-scanning:17.3.0
com.google.android.gms:play-services-location:21.3.0
com.google.firebase:firebase-analytics:22.1.0
com.google.firebase:firebase-crashlytics:19.3.0
com.google.firebase:firebase-messaging:24.1.0
com.google.firebase:firebase-config:21.5.0
com.google.firebase:firebase-common:21.0.0
com.google.accompanist:accompanist-permissions:0.36.0
io.insert-koin:koin-core-jvm:4.0.4
io.insert-koin:koin-android:4.0.4
io.insert-koin:koin-androidx-compose:4.0.4
io.insert-koin:koin-compose:4.0.4
io.insert-koin:koin-compose-viewmodel:4.0.4
io.insert-koin:koin-core-viewmodel:4.0.4
org.jetbrains.kotlinx:kotlinx-coroutines-android:1.9.0
org.jetbrains.kotlinx:kotlinx-coroutines-play-services:1.9.0
org.jetbrains.kotlinx:kotlinx-coroutines-guava:1.9.0
com.squareup.retrofit2:retrofit:2.11.0
com.squareup.retrofit2:converter-gson:2.11.0
com.squareup.okhttp3:okhttp:4.12.0
com.squareup.okhttp3:logging-interceptor:4.12.0
com.google.code.gson:gson:2.11.0
joda-time:joda-time:2.12.7
net.danlew:android.joda:2.12.7
com.jakewharton.timber:timber:5.0.1
com.airbnb.android:lottie-compose:6.6.2
io.michaelrocks:libphonenumber-android:8.13.35
com.kizitonwose.calendar:core:2.5.0
io.coil-kt:coil:2.7.0
dev.drewhamilton.poko:poko-annotations:0.18.2
androidx.compose.ui:ui-test-junit4:1.7.6
androidx.compose.ui:ui-test-manifest:1.7.6
androidx.test:core:1.6.1
""".split()
# Pulled in by the Robolectric test dependency itself (app/pom.xml); left to Maven there.
SKIP = {'junit:junit', 'org.hamcrest:hamcrest-core', 'org.hamcrest:hamcrest-library', 'org.hamcrest:hamcrest'}
CACHE = os.path.expanduser('~/.cache/resolve-deps')


def fetch(path):
    local = os.path.join(CACHE, path)
    if os.path.exists(local):
        return open(local, 'rb').read() or None
    os.makedirs(os.path.dirname(local), exist_ok=True)
    try:
        data = urllib.request.urlopen(f'{REPO}/{path}', timeout=60).read()
    except Exception:
        data = b''
    open(local, 'wb').write(data)
    return data or None


def vkey(v):
    return [int(p) if p.isdigit() else -1 for p in re.split(r'[.\-]', v)] + [0 if '-' in v else 1]


def plain(v):
    m = re.match(r'^[\[(]([^,\]]*)(,.*)?[\])]$', v or '')
    return m.group(1) if m else v


def base(g, a, v):
    return f"{g.replace('.', '/')}/{a}/{v}/{a}-{v}"


def pom_info(g, a, v, props=None):
    """Dependencies of a plain POM, with properties and dependencyManagement of its parents."""
    raw = fetch(base(g, a, v) + '.pom')
    if not raw:
        return None
    root = ET.fromstring(re.sub(rb'\sxmlns=["\'][^"\']+["\']', b'', raw, count=1))
    props, managed = dict(props or {}), {}
    parent = root.find('parent')
    if parent is not None:
        pi = pom_info(parent.findtext('groupId'), parent.findtext('artifactId'), parent.findtext('version'))
        if pi:
            props = {**pi['props'], **props}
            managed.update(pi['managed'])
    for p in root.find('properties') or []:
        props[p.tag] = (p.text or '').strip()
    props.update({'project.version': v, 'project.groupId': g, 'version': v})

    def sub(s):
        for _ in range(5):
            s = re.sub(r'\$\{([^}]+)\}', lambda m: props.get(m.group(1), m.group(0)), s or '')
        return s.strip()
    for d in root.findall('dependencyManagement/dependencies/dependency'):
        managed[(sub(d.findtext('groupId')), sub(d.findtext('artifactId')))] = sub(d.findtext('version'))
    deps = []
    for d in root.findall('dependencies/dependency'):
        if d.findtext('scope') in ('test', 'provided', 'system') or d.findtext('optional') == 'true':
            continue
        dg, da = sub(d.findtext('groupId')), sub(d.findtext('artifactId'))
        deps.append((dg, da, plain(sub(d.findtext('version')) or managed.get((dg, da), ''))))
    return {'props': props, 'managed': managed, 'deps': deps, 'type': root.findtext('packaging') or 'jar'}


def pick_variant(variants):
    def score(var):
        at = var.get('attributes', {})
        s = 0
        if at.get('org.gradle.usage') == 'java-runtime': s += 4
        elif at.get('org.gradle.usage') == 'java-api': s += 2
        else: return -1
        plat = at.get('org.jetbrains.kotlin.platform.type')
        if plat == 'androidJvm': s += 8
        elif plat == 'jvm': s += 6
        elif plat is not None: return -1
        if at.get('org.gradle.category', 'library') != 'library': return -1
        if at.get('org.gradle.docstype') or at.get('org.gradle.libraryelements') in ('sources', 'javadoc'): return -1
        if 'release' in var['name'].lower(): s += 1
        return s
    best = max(variants, key=score)
    return best if score(best) >= 0 else None


def info(g, a, v):
    """(type, file, dependencies, constraints) of g:a:v, or a redirect ('redirect', g2, a2, v2)."""
    raw = fetch(base(g, a, v) + '.module')
    if raw:
        mod = json.loads(raw)
        var = pick_variant(mod['variants'])
        if var is None:
            return ('jar', None, [], [])  # common metadata only, nothing for the JVM
        if 'available-at' in var:
            at = var['available-at']
            return ('redirect', at['group'], at['module'], at['version'])
        deps = [(d['group'], d['module'], plain(d.get('version', {}).get('strictly') or d.get('version', {}).get('requires') or ''))
                for d in var.get('dependencies', [])]
        cons = [(c['group'], c['module'], plain(c.get('version', {}).get('strictly') or c.get('version', {}).get('requires') or ''))
                for c in var.get('dependencyConstraints', [])]
        files = var.get('files', [])
        f = files[0]['url'] if files else None
        return ('aar' if f and f.endswith('.aar') else 'jar', f, deps, cons)
    pi = pom_info(g, a, v)
    if pi is None:
        return None  # not served: fine while a higher version wins
    if pi['type'] == 'pom':
        return ('jar', None, [], [])  # a BOM: nothing on the class path
    typ = 'aar' if pi['type'] == 'aar' else 'jar'
    return (typ, f'{a}-{v}.{typ}', pi['deps'], [])


def main():
    chosen, constraints = {}, {}
    queue = [tuple(r.split(':')) for r in ROOTS]
    meta = {}
    while queue:
        g, a, v = queue.pop()
        if f'{g}:{a}' in SKIP or not v:
            continue
        key = (g, a)
        best = max([v, chosen.get(key, v), constraints.get(key, v)], key=vkey)
        if key in chosen and chosen[key] == best:
            continue
        chosen[key] = best
        res = meta[key] = info(g, a, best)
        if res is None:
            continue
        if res[0] == 'redirect':
            chosen[key] = best
            meta[key] = ('redirect', res[1:])
            queue.append(res[1:])
            continue
        meta[key] = res
        for c in res[3]:
            ck = (c[0], c[1])
            if c[2] and vkey(c[2]) > vkey(constraints.get(ck, '0')):
                constraints[ck] = c[2]
                if ck in chosen and vkey(c[2]) > vkey(chosen[ck]):
                    queue.append((c[0], c[1], c[2]))
        queue.extend(res[2])
    reached, todo = set(), [tuple(r.split(':')[:2]) for r in ROOTS]
    while todo:  # only what the chosen versions still reach
        key = todo.pop()
        if key in reached or key not in chosen:
            continue
        reached.add(key)
        m = meta[key]
        if m is not None:
            todo.extend([m[1][:2]] if m[0] == 'redirect' else [d[:2] for d in m[2]])
    out = []
    for (g, a), v in sorted(chosen.items()):
        if (g, a) not in reached:
            continue
        m = meta[(g, a)]
        if m is None:
            raise SystemExit(f'not served: {g}:{a}:{v}')
        if m[0] == 'redirect':
            continue
        typ, f = m[0], m[1]
        if not f:
            continue  # a metadata-only module (a BOM or a platform)
        extra = '\n      <optional>true</optional>' if typ == 'aar' else ''
        out.append(f'    <dependency>\n      <groupId>{g}</groupId>\n      <artifactId>{a}</artifactId>\n'
                   f'      <version>{v}</version>\n      <type>{typ}</type>{extra}\n'
                   f'      <exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions>\n'
                   f'    </dependency>')
    pom = os.path.join(os.path.dirname(os.path.abspath(__file__)), 'pom.xml')
    text = open(pom).read()
    begin, end = '<!-- BEGIN resolved -->', '<!-- END resolved -->'
    text = text[:text.index(begin) + len(begin)] + '\n' + '\n'.join(out) + '\n    ' + text[text.index(end):]
    open(pom, 'w').write(text)
    print(f'{len(out)} artifacts written to {pom}', file=sys.stderr)


if __name__ == '__main__':
    main()

#!/usr/bin/env python3
"""Makes Android libraries (AARs) usable by a plain Maven + Robolectric build.

Run before Maven builds (./build.sh does). It asks Maven for the dependency list
(dependency:collect reads POMs only), and for every dependency whose POM says <packaging>aar</packaging> it
  1. downloads the .aar into the local Maven repository (if missing) and stores its classes.jar
     there as <artifact>-<version>.jar, so Maven resolves the AAR like an ordinary jar
     (.mvn/aar-handler maps <type>aar</type> to that .jar as well);
  2. unpacks its res/ (made aapt-v1-compatible) and its manifest,
then merges the manifests, runs aapt (v1) over the app's res/ plus all AARs' res/ into one resource
apk, generates R.java for every library package (the app's own R.java is committed: its ids are
pinned by res/values/public.xml, checked here), and writes com/android/tools/test_config.properties,
which tells Robolectric where the apk and manifest are (Robolectric 4.18.1 reads android_resource_apk,
android_merged_manifest and android_custom_package). Everything it makes is under target/android.

usage: python3 tools/android_prep.py [mvn options, e.g. -o or -Dmaven.repo.local=DIR]
"""
import os, re, shutil, subprocess, sys, urllib.request, zipfile
from xml.dom import minidom

NEWER_ANDROID_ATTRS = ['lStar']
NEWER_MANIFEST_ATTRS = ['dataExtractionRules']  # API 31: unknown to aapt v1, kept in the manifest Robolectric reads
FRAMEWORK_RES = '/usr/share/android-framework-res/framework-res.apk'  # Debian: android-framework-res

basedir = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
out = os.path.join(basedir, 'target', 'android')
deps_list = os.path.join(out, 'dependencies.txt')
mvn = ['mvn', '-B', '-q', '-Dstyle.color=never'] + sys.argv[1:]  # run in basedir: .mvn/maven.config has a relative path
os.makedirs(out, exist_ok=True)
subprocess.run(mvn + ['org.apache.maven.plugins:maven-dependency-plugin:3.8.1:collect', '-DoutputFile=' + deps_list], check=True, cwd=basedir)
def evaluate(expression):
    text = subprocess.run(mvn + ['org.apache.maven.plugins:maven-help-plugin:3.5.1:evaluate', '-Dexpression=' + expression,
                                 '-DforceStdout'], check=True, capture_output=True, text=True, cwd=basedir).stdout
    return re.sub(r'\x1b\[[0-9;]*m', '', text).strip()  # in case colour codes slip through


repo = evaluate('settings.localRepository')
REMOTE = evaluate('project.remoteArtifactRepositories[0].url')  # the registry Maven itself uses
app_manifest = os.path.join(basedir, 'src/main/AndroidManifest.xml')
app_res = os.path.join(basedir, 'src/main/res')


def aar_dependencies():
    """(group, artifact, version) of every AAR in the dependency list of dependency:collect."""
    seen = set()
    for line in open(deps_list):
        parts = line.strip().split(':')
        if len(parts) not in (5, 6) or ' ' in line.strip():
            continue
        g, a, v = parts[0], parts[1], parts[-2]
        pom = os.path.join(repo, *g.split('.'), a, v, f'{a}-{v}.pom')
        if (g, a) not in seen and re.search(r'<packaging>\s*aar\s*</packaging>', open(pom).read()):
            seen.add((g, a))
            yield g, a, v


def ensure_jar(g, a, v):
    """Local repo gets <a>-<v>.aar (downloaded) and <a>-<v>.jar (its classes.jar, plus libs/*.jar)."""
    d = os.path.join(repo, *g.split('.'), a, v)
    aar, jar = os.path.join(d, f'{a}-{v}.aar'), os.path.join(d, f'{a}-{v}.jar')
    if not os.path.exists(aar):
        url = f"{REMOTE}/{g.replace('.', '/')}/{a}/{v}/{a}-{v}.aar"
        with urllib.request.urlopen(url) as r, open(aar + '.part', 'wb') as f:
            shutil.copyfileobj(r, f)
        os.replace(aar + '.part', aar)
    if not os.path.exists(jar):
        with zipfile.ZipFile(aar) as z, zipfile.ZipFile(jar + '.part', 'w', zipfile.ZIP_DEFLATED) as o:
            names = set()
            for inner in ['classes.jar'] + sorted(n for n in z.namelist() if re.match(r'libs/[^/]+\.jar$', n)):
                if inner not in z.namelist():
                    continue
                with zipfile.ZipFile(z.open(inner)) as ij:
                    for e in ij.infolist():
                        if e.filename not in names:
                            names.add(e.filename)
                            o.writestr(e, ij.read(e))
        os.replace(jar + '.part', jar)
    return aar


def aapt1_compatible(values_xml):
    """AARs are made for aapt2; rewrite the few forms that aapt v1 rejects."""
    text = open(values_xml, encoding='utf-8').read()
    fixed = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)  # <id/> shorthand
    # android: attributes newer than Debian's framework-res (API 29): declare a local attr with the
    # same R field name (e.g. R.styleable.ColorStateListItem_android_lStar) instead
    fixed = re.sub(r'<attr name="android:(%s)"\s*/>' % '|'.join(NEWER_ANDROID_ATTRS), r'<attr name="android_\1" format="float"/>', fixed)
    if fixed != text:
        open(values_xml, 'w', encoding='utf-8').write(fixed)


def merge_manifests(app_manifest, library_manifests, package, merged_path):
    """A small manifest merger: the libraries' <application> entries (providers, services with their
    meta-data, activities) and permissions go into the app's manifest, as Gradle's merger would do."""
    doc = minidom.parse(app_manifest)
    root = doc.documentElement
    root.setAttribute('xmlns:tools', 'http://schemas.android.com/tools')
    app = root.getElementsByTagName('application')[0]
    name = lambda e: (e.tagName, e.getAttribute('android:name'))
    kids = lambda parent: [e for e in parent.childNodes if e.nodeType == e.ELEMENT_NODE]
    def merge(into, children):
        have = {name(e): e for e in kids(into)}
        for child in children:
            if name(child) in have:  # same component declared twice (e.g. ComponentDiscoveryService): merge its meta-data
                merge(have[name(child)], [c for c in kids(child) if c.tagName == 'meta-data'])
            else:
                have[name(child)] = into.appendChild(doc.importNode(child, True))
    for text in library_manifests:
        lib = minidom.parseString(text.replace('${applicationId}', package).encode()).documentElement
        merge(root, [e for e in kids(lib) if e.tagName in ('uses-permission', 'uses-feature')])
        for lib_app in lib.getElementsByTagName('application'):
            merge(app, kids(lib_app))
    with open(merged_path, 'w', encoding='utf-8') as f:
        f.write(doc.toxml())


def main():
    res_dirs, packages, manifests = [], [], []
    aars_dir = os.path.join(out, 'aars')
    shutil.rmtree(aars_dir, ignore_errors=True)
    for g, a, v in aar_dependencies():
        aar = ensure_jar(g, a, v)
        with zipfile.ZipFile(aar) as z:
            manifest = z.read('AndroidManifest.xml').decode()
            manifests.append(manifest)
            package = re.search(r'package\s*=\s*"([^"]+)"', manifest).group(1)
            res = [n for n in z.namelist() if n.startswith('res/') and not n.endswith('/')]
            if not res:
                continue
            target = os.path.join(aars_dir, f'{g}_{a}')
            z.extractall(target, res)
        for path in res:
            if path.startswith('res/values') and path.endswith('.xml'):
                aapt1_compatible(os.path.join(target, path))
        res_dirs.append(os.path.join(target, 'res'))
        packages.append(package)

    app_package = re.search(r'package\s*=\s*"([^"]+)"', open(app_manifest).read()).group(1)
    merged_manifest = os.path.join(out, 'AndroidManifest.xml')
    merge_manifests(app_manifest, manifests, app_package, merged_manifest)
    aapt_manifest = os.path.join(out, 'aapt', 'AndroidManifest.xml')
    os.makedirs(os.path.dirname(aapt_manifest), exist_ok=True)
    with open(aapt_manifest, 'w', encoding='utf-8') as f:
        f.write(re.sub(r'\s+android:(%s)="[^"]*"' % '|'.join(NEWER_MANIFEST_ATTRS), '', open(merged_manifest, encoding='utf-8').read()))
    gen = os.path.join(out, 'r')
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', aapt_manifest, '-I', FRAMEWORK_RES, '-F', os.path.join(out, 'resources.ap_'), '-J', gen,
           '--extra-packages', ':'.join(sorted(set(packages))), '-S', app_res]
    for r in res_dirs:
        cmd += ['-S', r]
    if os.path.isdir(os.path.join(basedir, 'src/main/assets')):
        cmd += ['-A', os.path.join(basedir, 'src/main/assets')]
    subprocess.run(cmd, check=True)

    # The app's own R.java is committed (fixed ids, pinned by res/values/public.xml): check, drop the generated one.
    generated = os.path.join(gen, *app_package.split('.'), 'R.java')
    committed = os.path.join(basedir, 'src/main/java', *app_package.split('.'), 'R.java')
    ids = lambda path: dict(re.findall(r'int (\w+)\s*=\s*(0x[0-9a-f]+|\d+);', open(path).read()))
    want, got = ids(committed), {k: int(v, 0) for k, v in ids(generated).items()}
    wrong = [k for k, v in want.items() if got.get(k) != int(v, 0)]
    if wrong:
        sys.exit(f'aapt ids differ from committed R.java for {wrong[:10]}: check res/values/public.xml')
    os.remove(generated)

    props = os.path.join(out, 'test-config', 'com', 'android', 'tools', 'test_config.properties')
    os.makedirs(os.path.dirname(props), exist_ok=True)
    with open(props, 'w') as f:
        f.write(f'android_resource_apk={os.path.abspath(os.path.join(out, "resources.ap_"))}\n'
                f'android_merged_manifest={merged_manifest}\n'
                f'android_custom_package={app_package}\n')
    print(f'android_prep: {len(packages)} AARs with resources, R for {len(set(packages))} packages, {props}')


main()

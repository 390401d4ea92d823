#!/usr/bin/env python3
"""Unpacks target/aar/*.aar (jars into target/classes), fixes their res for Debian's aapt, runs aapt."""
import glob, hashlib, os, re, subprocess, sys, zipfile

T = 'target'
X, CL, GEN, IDS = T + '/aar-x', T + '/classes', T + '/generated-sources/r', T + '/ids'


def fix(d):
    for f in glob.glob(d + '/res/values*/*.xml'):
        s = open(f, encoding='utf-8').read()
        n = re.sub(r'<id (name="[^"]*")\s*/>', r'<item type="id" \1/>', s)
        n = re.sub(r'<attr [^>]*name="android:[^>]*>',
                   lambda m: re.sub(r'\s*format="[^"]*"', '', m.group(0)), n)
        if n != s:
            open(f, 'w', encoding='utf-8').write(n)


aars = sorted(glob.glob(T + '/aar/*.aar'))
dirs = []
for f in aars:
    d = os.path.join(X, os.path.basename(f)[:-4])
    if not os.path.isdir(d):
        zipfile.ZipFile(f).extractall(d + '.tmp')
        fix(d + '.tmp')
        os.rename(d + '.tmp', d)
    dirs.append(d)

names = '\n'.join(aars)
os.makedirs(CL, exist_ok=True)
if not os.path.exists(CL + '/.aars') or open(CL + '/.aars').read() != names:
    for d in dirs:
        for j in [d + '/classes.jar'] + glob.glob(d + '/libs/*.jar'):
            if os.path.exists(j):
                with zipfile.ZipFile(j) as z:
                    z.extractall(CL, [n for n in z.namelist() if not n.startswith('META-INF/')])
    open(CL + '/.aars', 'w').write(names)

res = ['src/main/res'] + [d + '/res' for d in dirs if os.path.isdir(d + '/res')]
h = hashlib.sha1(names.encode())
for f in sorted(['src/main/AndroidManifest.xml'] + glob.glob('src/main/res/**/*', recursive=True)
                  + glob.glob('src/main/assets/**/*', recursive=True)):
    if os.path.isfile(f):
        h.update(f.encode() + open(f, 'rb').read())
stamp = T + '/aapt.stamp'
if os.path.exists(T + '/resources.ap_') and os.path.exists(stamp) and open(stamp).read() == h.hexdigest():
    sys.exit(0)

ids = set()
for r in res:
    for f in glob.glob(r + '/layout*/*.xml'):
        ids.update(re.findall(r'@\+id/(\w+)', open(f, encoding='utf-8').read()))
os.makedirs(IDS + '/values', exist_ok=True)
open(IDS + '/values/ids.xml', 'w').write('<resources>\n' + ''.join(
    '<item type="id" name="%s"/>\n' % i for i in sorted(ids)) + '</resources>\n')

pkgs = []
for d in dirs:
    p = re.search(r'package="([^"]+)"', open(d + '/AndroidManifest.xml').read()).group(1)
    if os.path.isdir(d + '/res') and p not in pkgs:
        pkgs.append(p)
cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '-M', 'src/main/AndroidManifest.xml',
       '-I', '/usr/share/android-framework-res/framework-res.apk']
for r in res + [IDS]:
    cmd += ['-S', r]
for a in ['src/main/assets'] + [d + '/assets' for d in dirs]:
    if os.path.isdir(a):
        cmd += ['-A', a]
os.makedirs(GEN, exist_ok=True)
cmd += ['--extra-packages', ':'.join(pkgs), '-J', GEN, '-F', T + '/resources.ap_']
p = subprocess.run(cmd, capture_output=True, text=True)
if p.returncode:
    sys.exit(p.stdout + p.stderr)
open(stamp, 'w').write(h.hexdigest())

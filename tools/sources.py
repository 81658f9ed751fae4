#!/usr/bin/env python3
"""The list of sources kept out of the build (kept-out.txt), and the whole tree's compile.

  tools/sources.py full            compile every source, the list ignored; print the errors grouped by file
  tools/sources.py shrink [--write]
                                   print the listed-out sources that compile now with the rest
                                   (--write takes them off the list)
  tools/sources.py init            start the list: every source that does not compile today

Main sources are src/main/java, stubs/ and aapt's R; tests are src/test/java.
"""
import os, re, subprocess, sys, zipfile
import xml.etree.ElementTree as ET
from collections import OrderedDict

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, 'target')
LIST = os.path.join(ROOT, 'kept-out.txt')
ERR = re.compile(r'^(.*?\.java):(\d+): error: (.*)$')


def run(cmd, **kw):
    return subprocess.run(cmd, cwd=ROOT, capture_output=True, text=True, **kw)


def classpaths():
    r = run(['mvn', '-q', 'initialize'])
    if r.returncode:
        sys.exit(r.stdout + r.stderr)
    cps = {}
    for scope in ('compile', 'test'):
        out = os.path.join(T, 'cp-%s.txt' % scope)
        r = run(['mvn', '-q', 'dependency:build-classpath', '-Dmdep.includeScope=' + scope, '-Dmdep.outputFile=' + out])
        if r.returncode:
            sys.exit(r.stdout + r.stderr)
        cps[scope] = open(out).read().strip() + os.pathsep + os.path.join(T, 'aar-classes')
    return cps, processors(cps['compile'])


def processors(compile_cp):
    """The annotation processors of pom.xml's annotationProcessorPaths, as the Maven build runs them:
    their jars (copied to target/processors) before the compile class path, and their class names."""
    m = '{http://maven.apache.org/POM/4.0.0}'
    pom = ET.parse(os.path.join(ROOT, 'pom.xml')).getroot()
    props = {e.tag[len(m):]: e.text for e in pom.find(m + 'properties')}
    out = os.path.join(T, 'processors')
    jars, names = [], []
    for path in pom.iter(m + 'path'):
        g, a, v = (re.sub(r'\$\{([^}]+)\}', lambda x: props[x.group(1)], path.find(m + k).text)
                   for k in ('groupId', 'artifactId', 'version'))
        jar = os.path.join(out, '%s-%s.jar' % (a, v))
        if not os.path.exists(jar):
            r = run(['mvn', '-q', 'dependency:copy', '-Dartifact=%s:%s:%s' % (g, a, v), '-DoutputDirectory=' + out])
            if r.returncode:
                sys.exit(r.stdout + r.stderr)
        jars.append(jar)
        with zipfile.ZipFile(jar) as z:
            names += [l.strip() for l in z.read('META-INF/services/javax.annotation.processing.Processor').decode().splitlines()
                      if l.strip() and not l.startswith('#')]
    return [os.pathsep.join(jars + [compile_cp]), ','.join(names)]


def java_files(*dirs):
    files = []
    for d in dirs:
        for dp, _, fn in os.walk(os.path.join(ROOT, d)):
            files += [os.path.relpath(os.path.join(dp, f), ROOT) for f in fn if f.endswith('.java')]
    return sorted(files)


def listed():
    if not os.path.exists(LIST):
        return []
    return [l.strip() for l in open(LIST) if l.strip() and not l.lstrip().startswith('#')]


def javac(files, cp, procs, out):
    """Compiles files (repo-relative, or absolute for R); returns {file: [error lines]}."""
    os.makedirs(out, exist_ok=True)
    empty = os.path.join(T, 'empty-sourcepath')
    os.makedirs(empty, exist_ok=True)
    argfile = out + '.files'
    with open(argfile, 'w') as f:
        f.write('\n'.join(os.path.join(ROOT, x) for x in files))
    cmd = ['javac', '-d', out, '-cp', cp, '-sourcepath', empty, '-encoding', 'UTF-8', '-source', '8', '-target', '8',
           '-nowarn', '-Xlint:none', '-Xmaxerrs', '1000000', '-implicit:none',
           '-XDshould-stop.ifError=FLOW']  # report type errors too, not only the first phase's
    if procs:
        cmd += ['-processorpath', procs[0], '-processor', procs[1]]
    r = run(cmd + ['@' + argfile])
    errors = OrderedDict()
    lines = (r.stdout + r.stderr).splitlines()
    for i, line in enumerate(lines):
        m = ERR.match(line)
        if m:
            path = os.path.relpath(m.group(1), ROOT)
            msg = '%s: %s' % (m.group(2), m.group(3))
            for nxt in lines[i + 1:i + 5]:
                if nxt.strip().startswith(('symbol:', 'location:')):
                    msg += '  [' + nxt.strip() + ']'
            errors.setdefault(path, []).append(msg)
    if r.returncode and not errors:
        sys.exit('javac failed:\n' + (r.stdout + r.stderr)[-3000:])
    return errors


def r_files():
    return [os.path.relpath(p, ROOT) for p in java_files(os.path.relpath(os.path.join(T, 'gen-r'), ROOT))]


def fixed_point(base, candidates, cp, procs, out):
    """The largest part of candidates that compiles together with base (base itself compiles)."""
    cands = list(candidates)
    while base or cands:
        errors = javac(base + cands, cp, procs, out)
        bad = set(errors) & set(cands)
        if set(errors) - set(cands):
            print('errors outside the candidates:', sorted(set(errors) - set(cands))[:10], file=sys.stderr)
        if not bad:
            return cands
        cands = [c for c in cands if c not in bad]
    return cands


def main():
    mode = sys.argv[1] if len(sys.argv) > 1 else 'full'
    cps, procs = classpaths()
    mains = java_files('src/main/java', 'stubs')
    tests = java_files('src/test/java')
    rs = r_files()
    out = os.path.join(T, 'whole')
    if mode == 'full':
        total = 0
        for name, files, cp in (('main', mains + rs, cps['compile']), ('test', tests, None)):
            if not files:
                continue
            if cp is None:
                cp = os.pathsep.join([os.path.join(out, 'main'), os.path.join(T, 'classes'), cps['test']])
            errors = javac(files, cp, procs, os.path.join(out, name))
            for f, msgs in sorted(errors.items()):
                print('%s  (%d)' % (f, len(msgs)))
                for m in msgs:
                    print('    ' + m)
                total += len(msgs)
            print('== %s: %d errors in %d of %d files' % (name, sum(map(len, errors.values())), len(errors), len(files)))
        return
    keep = set(listed()) if mode == 'shrink' else set(mains + tests)
    ok_main = fixed_point([f for f in mains if f not in keep] + rs, [f for f in mains if f in keep],
                          cps['compile'], procs, os.path.join(out, 'main'))
    ok_test = fixed_point([f for f in tests if f not in keep], [f for f in tests if f in keep],
                          os.path.join(out, 'main') + os.pathsep + cps['test'], procs, os.path.join(out, 'test'))
    now = set(ok_main) | set(ok_test)
    if mode == 'init':
        remaining = sorted(keep - now)
    else:
        for f in sorted(now):
            print(f)
        remaining = [f for f in listed() if f not in now]
    print('== %d sources compile now; %d stay listed out' % (len(now), len(remaining)), file=sys.stderr)
    if mode == 'init' or '--write' in sys.argv:
        head = [l for l in open(LIST)] if os.path.exists(LIST) else []
        head = [l for l in head if l.lstrip().startswith('#')]
        with open(LIST, 'w') as f:
            f.write(''.join(head) + ''.join(x + '\n' for x in remaining))


if __name__ == '__main__':
    main()

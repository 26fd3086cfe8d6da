#!/usr/bin/env python3
"""Stands in for the Android Gradle plugin's resource steps, which Maven lacks.

Run by Maven (exec plugin, generate-sources) after copy-dependencies has put the AARs in
<build>/aars: it unpacks each AAR's classes (classes.jar and libs/*.jar) into <build>/classes so
that javac and Robolectric see them, unpacks its res/ for aapt, then runs Debian's aapt to write
R.java for the app and for every library package and the resource apk (with the assets), and
writes the test_config.properties through which Robolectric finds the manifest and resources.
"""
import glob, io, os, re, subprocess, sys, zipfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
build = os.path.abspath(sys.argv[1] if len(sys.argv) > 1 else os.path.join(root, "target"))
aars = sorted(glob.glob(os.path.join(build, "aars", "*.aar")))
classes = os.path.join(build, "classes")
res_root = os.path.join(build, "aar-res")
os.makedirs(classes, exist_ok=True)


def unpack_jar(aar, entry, dest):
    """Extracts the classes of the jar that the AAR holds at entry into dest."""
    with zipfile.ZipFile(io.BytesIO(aar.read(entry))) as j:
        j.extractall(dest, [e for e in j.namelist() if not e.startswith("META-INF/")])


res_dirs, packages = [], []
for aar in aars:
    name = os.path.basename(aar)[:-4]
    with zipfile.ZipFile(aar) as z:
        for entry in z.namelist():
            if entry == "classes.jar" or (entry.startswith("libs/") and entry.endswith(".jar")):
                unpack_jar(z, entry, classes)
        # The old support library (uCrop's base classes) is on the class path only, not its res.
        if name.startswith(("appcompat-v7-", "support-", "animated-vector-drawable-")):
            continue
        package = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
        if package not in packages:
            packages.append(package)
        res = [e for e in z.namelist() if e.startswith("res/") and not e.endswith("/")]
        if not res:
            continue
        out = os.path.join(res_root, name)
        for entry in res:
            data = z.read(entry)
            if entry.startswith("res/values") and entry.endswith(".xml"):
                # aapt v1 does not know aapt2's short form of an id declaration.
                data = re.sub(rb'<id name="([^"]+)"\s*/>', rb'<item type="id" name="\1"/>', data)
            path = os.path.join(out, entry)
            os.makedirs(os.path.dirname(path), exist_ok=True)
            with open(path, "wb") as f:
                f.write(data)
        res_dirs.append(os.path.join(out, "res"))

# AARs that only the tests use (Robolectric's androidx.test parts): their classes only.
for aar in sorted(glob.glob(os.path.join(build, "test-aars", "*.aar"))):
    if not os.path.exists(os.path.join(build, "aars", os.path.basename(aar))):
        with zipfile.ZipFile(aar) as z:
            unpack_jar(z, "classes.jar", os.path.join(build, "test-classes"))

r_dir = os.path.join(build, "generated-sources", "r")
os.makedirs(r_dir, exist_ok=True)
apk = os.path.join(build, "resources.ap_")
manifest = os.path.join(root, "src", "main", "AndroidManifest.xml")
cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", manifest,
       "-I", "/usr/share/android-framework-res/framework-res.apk",
       "-S", os.path.join(root, "src", "main", "res")]
for d in res_dirs:
    cmd += ["-S", d]
cmd += ["-A", os.path.join(root, "src", "main", "assets"), "-J", r_dir, "-F", apk,
        "--extra-packages", ":".join(packages)]
subprocess.run(cmd, check=True)

config = os.path.join(build, "test-classes", "com", "android", "tools", "test_config.properties")
os.makedirs(os.path.dirname(config), exist_ok=True)
with open(config, "w") as f:
    f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.leo.tokyo.wallpaper\n"
            % (manifest, apk))

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.*;
import java.util.zip.*;

/**
 * Build helper run by exec-maven-plugin as a JDK single-file program (java buildtools/AarPrep.java key=value ...).
 *
 *  1. reads the AAR paths that maven-dependency-plugin:build-classpath wrote (Maven order),
 *  2. extracts every AAR's classes.jar (+ libs/*.jar) into target/classes (main) or target/test-classes (test),
 *     so kotlinc, javac and surefire all see them,
 *  3. extracts res/ + AndroidManifest.xml of the main AARs into target/aar/NAME, copies the app's res to
 *     target/app/res, and rewrites there the aapt2-only constructs that Debian's aapt (aapt1) cannot read
 *     (see normalise(); report in target/aar-normalise-report.txt),
 *  4. runs aapt package -> resources apk + R.java for the app package and extraPackages (all symbols); every AAR
 *     package then gets an R.java holding the symbols listed in that AAR's R.txt, with the app's ids (what AGP
 *     does). libR=full instead makes aapt write full R classes for every AAR package (--extra-packages).
 *  5. writes com/android/tools/test_config.properties for Robolectric.
 *  0. first copies src/main/java to target/filtered-src less the files named in build-excluded.txt (first-commit
 *     files not in the build yet): kotlinc compiles every .kt under its roots, so it is given the filtered copy.
 */
public class AarPrep {
  static Map<String, String> a = new HashMap<>();

  public static void main(String[] args) throws Exception {
    for (String s : args) { int i = s.indexOf('='); a.put(s.substring(0, i), s.substring(i + 1)); }
    Path target = Paths.get(a.get("target"));
    filterSources(Paths.get(a.get("src")), Paths.get(a.get("excluded")), Paths.get(a.get("srcOut")));
    Path work = target.resolve("aar");

    List<Path> mainAars = readCp(Paths.get(a.get("mainCp")));
    List<Path> testAars = readCp(Paths.get(a.get("testCp")));
    testAars.removeAll(mainAars);

    // 2. classes (own stamp inside each classes dir, so a deleted target/classes is refilled)
    extractClasses(mainAars, Paths.get(a.get("mainClasses")));
    extractClasses(testAars, Paths.get(a.get("testClasses")));

    // up-to-date check for the resource part: AAR list, helper args and every app res/manifest/asset file
    Path apk = Paths.get(a.get("apk"));
    Path gen = Paths.get(a.get("genDir"));
    Path cfg = Paths.get(a.get("testConfig"));
    Path fpFile = target.resolve("aar-prep.fingerprint");
    String fp = fingerprint(mainAars);
    if (Files.exists(apk) && Files.isDirectory(gen) && Files.exists(cfg) && Files.exists(fpFile)
        && Files.readString(fpFile).equals(fp)) {
      System.out.println("[AarPrep] resources up to date, aapt skipped");
      return;
    }
    Files.deleteIfExists(fpFile);

    // 3. res + manifests of main AARs, normalised
    List<Path> resDirs = new ArrayList<>();
    LinkedHashSet<String> pkgs = new LinkedHashSet<>();          // packages that get a full R from aapt
    Map<String, List<Path>> libRtxt = new TreeMap<>();            // AAR package -> its R.txt files
    boolean fullLibR = "full".equals(a.get("libR"));
    for (String p : a.getOrDefault("extraPackages", "").split("[:,\\s]+")) if (!p.isBlank()) pkgs.add(p.trim());
    for (Path aar : mainAars) {
      Path dir = work.resolve(name(aar));
      deleteTree(dir);   // always fresh: normalise() below reports what it had to rewrite per AAR
      unzip(aar, dir, n -> n.startsWith("res/") || n.equals("AndroidManifest.xml") || n.equals("R.txt"));
      Files.createDirectories(dir);
      Path man = dir.resolve("AndroidManifest.xml");
      if (Files.exists(man)) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(Files.readString(man));
        if (m.find()) {
          Path rtxt = dir.resolve("R.txt");
          if (fullLibR || !Files.exists(rtxt)) pkgs.add(m.group(1));            // no R.txt: give it everything
          else if (Files.size(rtxt) > 0) libRtxt.computeIfAbsent(m.group(1), k -> new ArrayList<>()).add(rtxt);
        }
      }
      if (Files.isDirectory(dir.resolve("res"))) resDirs.add(dir.resolve("res"));
    }
    // the app's own res gets the same treatment (a copy in target/app/res): code written for aapt2 uses forward
    // "@id/" references in ConstraintLayout layouts, <id> tags, values-v31 etc. just like the libraries
    Path appRes = Paths.get(a.get("res"));
    if (!"false".equals(a.get("normaliseAppRes"))) {
      Path copy = target.resolve("app").resolve("res");
      deleteTree(copy.getParent());
      copyTree(appRes, copy);
      appRes = copy;
    }
    List<Path> toNormalise = new ArrayList<>(resDirs);
    if (!"false".equals(a.get("normaliseAppRes"))) toNormalise.add(0, appRes);
    Map<String, Map<String, Integer>> report = normalise(toNormalise, Integer.parseInt(a.getOrDefault("maxApi", "29")));
    StringBuilder rep = new StringBuilder("# AAR res rewrites needed for aapt1 (rule=count); AARs not listed link unmodified\n");
    report.forEach((k, v) -> rep.append(k).append(": ").append(v).append('\n'));
    Files.writeString(target.resolve("aar-normalise-report.txt"), rep.toString());

    // 4. aapt
    deleteTree(gen);
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of(a.getOrDefault("aapt", "aapt"), "package", "-f", "-m",
        "--auto-add-overlay", "--no-crunch",
        "-M", a.get("manifest"), "-I", a.get("framework"), "-J", gen.toString(), "-F", apk.toString()));
    String appPkg = a.get("appPackage");
    pkgs.remove(appPkg);
    Path symDir = target.resolve("r-symbols");
    Files.createDirectories(symDir);
    cmd.add("--output-text-symbols"); cmd.add(symDir.toString());
    if (!pkgs.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", pkgs)); }
    cmd.add("-S"); cmd.add(appRes.toString());          // app res first = highest priority
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    Path assets = Paths.get(a.getOrDefault("assets", "src/main/assets"));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    System.out.println("[AarPrep] aapt package: " + resDirs.size() + " AAR res dirs, full R for " + (pkgs.size() + 1)
        + " packages, R.txt-based R for " + libRtxt.size() + " AAR packages");
    Process pr = new ProcessBuilder(cmd).redirectErrorStream(true).start();
    String out = new String(pr.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    int rc = pr.waitFor();
    if (rc != 0) { System.err.println(out); throw new IllegalStateException("aapt failed rc=" + rc + ", command in " + target.resolve("aapt-command.txt")); }

    libRtxt.keySet().removeAll(pkgs);
    libRtxt.remove(appPkg);
    writeLibraryR(symDir.resolve("R.txt"), libRtxt, gen, target.resolve("r-missing-symbols.txt"));

    // 5. Robolectric build-system config
    Files.createDirectories(cfg.getParent());
    Files.writeString(cfg,
        "android_merged_manifest=" + Paths.get(a.get("manifest")).toAbsolutePath() + "\n" +
        "android_resource_apk=" + apk.toAbsolutePath() + "\n" +
        "android_custom_package=" + appPkg + "\n");
    Files.writeString(fpFile, fp);
  }

  /** AGP-style library R classes: symbols from each AAR's R.txt, values from the app's R.txt written by aapt. */
  static void writeLibraryR(Path appRtxt, Map<String, List<Path>> libRtxt, Path gen, Path missingReport) throws IOException {
    Map<String, String> app = new HashMap<>();                          // "type name" -> "javaType value"
    for (String l : Files.readAllLines(appRtxt)) {
      String[] f = l.split(" ", 4);
      if (f.length == 4) app.put(f[1] + " " + f[2], f[0] + " " + f[3]);
    }
    StringBuilder missing = new StringBuilder("# symbols listed in an AAR's R.txt but absent from the linked table\n");
    for (Map.Entry<String, List<Path>> e : libRtxt.entrySet()) {
      TreeMap<String, TreeMap<String, String>> byType = new TreeMap<>();
      for (Path rtxt : e.getValue()) {
        for (String l : Files.readAllLines(rtxt)) {
          String[] f = l.split(" ", 4);
          if (f.length < 3) continue;
          String v = app.get(f[1] + " " + f[2]);
          if (v == null) { missing.append(e.getKey()).append(' ').append(f[1]).append(' ').append(f[2]).append('\n'); continue; }
          byType.computeIfAbsent(f[1], k -> new TreeMap<>()).put(f[2], v);
        }
      }
      StringBuilder j = new StringBuilder("/* generated by AarPrep from R.txt */\npackage " + e.getKey()
          + ";\n\npublic final class R {\n  private R() {}\n");
      byType.forEach((type, fields) -> {
        j.append("  public static final class ").append(type).append(" {\n    private ").append(type).append("() {}\n");
        fields.forEach((n, v) -> {
          int sp = v.indexOf(' ');
          j.append("    public static final ").append(v, 0, sp).append(' ').append(n).append(" = ")
              .append(v.substring(sp + 1)).append(";\n");
        });
        j.append("  }\n");
      });
      j.append("}\n");
      Path out = gen.resolve(e.getKey().replace('.', '/')).resolve("R.java");
      Files.createDirectories(out.getParent());
      Files.writeString(out, j.toString());
    }
    Files.writeString(missingReport, missing.toString());
  }

  /** Copies src to out, leaving out the files (relative to src) that the list names; '#' starts a comment. */
  static void filterSources(Path src, Path list, Path out) throws IOException {
    Set<String> out_ = new HashSet<>();
    if (Files.exists(list))
      for (String l : Files.readAllLines(list)) if (!l.isBlank() && !l.startsWith("#")) out_.add(l.trim());
    deleteTree(out);
    try (Stream<Path> s = Files.walk(src)) {
      for (Path p : s.filter(Files::isRegularFile).collect(Collectors.toList())) {
        String rel = src.relativize(p).toString().replace('\\', '/');
        if (out_.contains(rel)) continue;
        Path q = out.resolve(rel);
        Files.createDirectories(q.getParent());
        Files.copy(p, q, StandardCopyOption.COPY_ATTRIBUTES);
      }
    }
  }

  static String fingerprint(List<Path> aars) throws IOException {
    StringBuilder sb = new StringBuilder(new TreeMap<>(a).toString()).append(aars);
    for (String f : List.of("buildtools/AarPrep.java", "pom.xml"))   // relative to the project dir (cwd)
      if (Files.exists(Paths.get(f))) sb.append(f).append(Files.getLastModifiedTime(Paths.get(f)).toMillis());
    for (String k : List.of("manifest", "res", "assets")) {
      Path p = Paths.get(a.getOrDefault(k, "-"));
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        for (Path f : s.sorted().collect(Collectors.toList()))
          if (Files.isRegularFile(f)) sb.append('\n').append(f).append(' ').append(Files.size(f)).append(' ').append(Files.getLastModifiedTime(f).toMillis());
      }
    }
    return sb.toString();
  }

  static List<Path> readCp(Path f) throws IOException {
    if (!Files.exists(f)) return new ArrayList<>();
    String s = Files.readString(f).trim();
    List<Path> l = new ArrayList<>();
    if (s.isEmpty()) return l;
    for (String p : s.split(File.pathSeparator)) if (p.endsWith(".aar")) l.add(Paths.get(p));
    return l;
  }

  static String name(Path aar) { return aar.getFileName().toString().replaceAll("\\.aar$", ""); }

  /** classes.jar and libs/*.jar of every AAR, unpacked into one classes directory (stamp file avoids repeating). */
  static void extractClasses(List<Path> aars, Path classes) throws IOException {
    Files.createDirectories(classes);
    Path stamp = classes.resolve(".aar-classes.stamp");
    String key = aars.toString();
    if (Files.exists(stamp) && Files.readString(stamp).equals(key)) return;
    for (Path aar : aars) {
      try (ZipFile z = new ZipFile(aar.toFile())) {
        for (ZipEntry e : Collections.list(z.entries())) {
          String n = e.getName();
          if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
            try (ZipInputStream in = new ZipInputStream(z.getInputStream(e))) {
              for (ZipEntry c; (c = in.getNextEntry()) != null; ) {
                String cn = c.getName();
                if (c.isDirectory() || cn.endsWith("module-info.class") || cn.equals("META-INF/MANIFEST.MF")) continue;
                Path out = classes.resolve(cn).normalize();
                if (!out.startsWith(classes)) continue;
                Files.createDirectories(out.getParent());
                Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
              }
            }
          }
        }
      }
    }
    Files.writeString(stamp, key);
  }

  interface Filter { boolean ok(String n); }

  static void unzip(Path zip, Path dir, Filter f) throws IOException {
    try (ZipFile z = new ZipFile(zip.toFile())) {
      for (ZipEntry e : Collections.list(z.entries())) {
        if (e.isDirectory() || !f.ok(e.getName())) continue;
        Path out = dir.resolve(e.getName()).normalize();
        if (!out.startsWith(dir)) continue;
        Files.createDirectories(out.getParent());
        try (InputStream in = z.getInputStream(e)) { Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING); }
      }
    }
  }

  static void copyTree(Path from, Path to) throws IOException {
    if (!Files.isDirectory(from)) { Files.createDirectories(to); return; }
    try (Stream<Path> s = Files.walk(from)) {
      for (Path p : s.collect(Collectors.toList())) {
        Path q = to.resolve(from.relativize(p).toString());
        if (Files.isDirectory(p)) Files.createDirectories(q); else Files.copy(p, q, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void deleteTree(Path p) throws IOException {
    if (!Files.exists(p)) return;
    try (Stream<Path> s = Files.walk(p)) {
      for (Path q : s.sorted(Comparator.reverseOrder()).collect(Collectors.toList())) Files.delete(q);
    }
  }

  static final Pattern VQ = Pattern.compile("-v(\\d+)$");
  static final Pattern MACRO_DEF = Pattern.compile("\\s*<macro name=\"([^\"]+)\">(.*?)</macro>", Pattern.DOTALL);
  static final Pattern MACRO_REF = Pattern.compile("@macro/([A-Za-z0-9_.]+)");
  static final Pattern FRACTION_DIMEN = Pattern.compile("<dimen name=\"([^\"]+)\">(-?[0-9.]+%p?)</dimen>");
  static final Pattern ANDROID_ATTR_FORMAT1 = Pattern.compile("<attr format=\"[^\"]*\" name=\"android:");
  static final Pattern ANDROID_ATTR_FORMAT2 = Pattern.compile("(<attr name=\"android:[^\"]*\") format=\"[^\"]*\"");

  /**
   * aapt1 vs. resources compiled for aapt2 / newer platforms. All rewrites are idempotent.
   *  - res dirs qualified -vNN with NN > maxApi are dropped (they use framework attrs/colors aapt1 cannot see
   *    through API 29's framework-res.apk, e.g. android:lStar, @android:color/system_*).
   *  - <id name=x/> (aapt2 shorthand) -> <item type="id" name=x/>
   *  - <attr name="android:foo" format=..> inside declare-styleable -> without format (aapt1: "already defined")
   *  - <macro> (aapt2, Material >= 1.6) expanded in place, definitions removed
   *  - <dimen>30%</dimen> -> <item type="dimen" format="fraction">
   *  - <attr name="android:lStar"/> (API 31, androidx.core >= 1.7) -> local attr "android_lStar": aapt1 then
   *    still generates R.styleable.ColorStateListItem_android_lStar, which androidx.core's code reads.
   *  - "@id/x" in XML files -> "@+id/x" (aapt1 rejects forward references to ids declared later).
   */
  static Map<String, Map<String, Integer>> normalise(List<Path> resDirs, int maxApi) throws IOException {
    Map<String, Map<String, Integer>> report = new TreeMap<>();
    Map<String, String> macros = new HashMap<>();
    Map<Path, String> owner = new HashMap<>();
    List<Path> xml = new ArrayList<>();
    for (Path res : resDirs) {
      String aar = res.getParent().getFileName().toString();
      try (DirectoryStream<Path> ds = Files.newDirectoryStream(res)) {
        for (Path d : ds) {
          Matcher m = VQ.matcher(d.getFileName().toString());
          if (m.find() && Integer.parseInt(m.group(1)) > maxApi) {
            deleteTree(d);
            count(report, aar, "drop-v" + m.group(1) + "-dir");
          }
        }
      }
      try (Stream<Path> s = Files.walk(res)) {
        s.filter(p -> p.toString().endsWith(".xml")).forEach(p -> { xml.add(p); owner.put(p, aar); });
      }
    }
    for (Path p : xml) {
      if (!p.getParent().getFileName().toString().startsWith("values")) continue;
      Matcher m = MACRO_DEF.matcher(Files.readString(p));
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path p : xml) {
      String s = Files.readString(p), o = s;
      String aar = owner.get(p);
      if (p.getParent().getFileName().toString().startsWith("values")) {
        s = rule(report, aar, "macro-def-removed", s, MACRO_DEF, m -> "");
        s = rule(report, aar, "id-tag", s, Pattern.compile("<id (name=\"[^\"]+\")\\s*/>"), m -> "<item type=\"id\" " + m.group(1) + "/>");
        s = rule(report, aar, "id-tag", s, Pattern.compile("<id (name=\"[^\"]+\")\\s*>\\s*</id>"), m -> "<item type=\"id\" " + m.group(1) + "/>");
        s = rule(report, aar, "android-attr-format", s, ANDROID_ATTR_FORMAT1, m -> "<attr name=\"android:");
        s = rule(report, aar, "android-attr-format", s, ANDROID_ATTR_FORMAT2, m -> m.group(1));
        s = rule(report, aar, "fraction-dimen", s, FRACTION_DIMEN,
            m -> "<item name=\"" + m.group(1) + "\" type=\"dimen\" format=\"fraction\">" + m.group(2) + "</item>");
        s = rule(report, aar, "android:lStar-styleable", s, Pattern.compile("<attr name=\"android:lStar\"\\s*/>"),
            m -> "<attr name=\"android_lStar\" format=\"float\"/>");
      } else {
        s = rule(report, aar, "@id->@+id", s, Pattern.compile("\"@id/"), m -> "\"@+id/");
      }
      for (int i = 0; i < 5 && s.contains("@macro/"); i++) {
        s = rule(report, aar, "macro-ref-expanded", s, MACRO_REF,
            m -> Objects.requireNonNull(macros.get(m.group(1)), "undefined macro " + m.group(1)));
      }
      if (!s.equals(o)) Files.writeString(p, s);
    }
    return report;
  }

  interface Repl { String apply(MatchResult m); }

  static String rule(Map<String, Map<String, Integer>> report, String aar, String name, String s, Pattern p, Repl r) {
    Matcher m = p.matcher(s);
    StringBuilder sb = new StringBuilder();
    int n = 0;
    while (m.find()) { m.appendReplacement(sb, Matcher.quoteReplacement(r.apply(m))); n++; }
    if (n == 0) return s;
    m.appendTail(sb);
    report.computeIfAbsent(aar, k -> new TreeMap<>()).merge(name, n, Integer::sum);
    return sb.toString();
  }

  static void count(Map<String, Map<String, Integer>> report, String aar, String name) {
    report.computeIfAbsent(aar, k -> new TreeMap<>()).merge(name, 1, Integer::sum);
  }
}

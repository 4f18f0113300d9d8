/*
 * Copies the ids in an R.java file (args[0]) into a res folder (args[1]). Each hex int field in
 * R.java is stored as "type/name" under its enclosing class, in file order. The res folder is then
 * scanned into have under the same keys. The output loop writes id entries to both files, and
 * other entries only when have holds their key.
 */
import java.io.File;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: writes values/public.xml and values/ids.xml into a res folder so that aapt gives
 * each resource the value R.java holds. Only resources that the folder defines are listed.
 */
public class PublicXml {

	public static void main(String[] args) throws Exception {
		Map<String, String> ids = new LinkedHashMap<String, String>();
		String type = null;
		Pattern cls = Pattern.compile("class (\\w+)");
		Pattern field = Pattern.compile("int (\\w+)\\s*=\\s*(0x[0-9a-fA-F]+)");
		for (String line : Files.readAllLines(new File(args[0]).toPath(), StandardCharsets.UTF_8)) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
				continue;
			}
			m = field.matcher(line);
			if (m.find() && type != null && !type.equals("styleable"))
				ids.put(type + "/" + m.group(1), m.group(2));
		}
		File res = new File(args[1]);
		Map<String, String> have = new LinkedHashMap<String, String>();
		// string-array and integer-array come before string and integer in the alternation, so the
		// longer tag wins where \b would also match the shorter one.
		Pattern value = Pattern.compile("<(string-array|integer-array|array|string|color|dimen|style|attr|bool|integer|plurals|drawable|item)\\b([^>]*)>");
		Pattern name = Pattern.compile("\\bname=\"([^\"]+)\"");
		Pattern itemType = Pattern.compile("\\btype=\"([^\"]+)\"");
		for (File dir : res.listFiles()) {
			// Folder qualifiers are dropped: "drawable-hdpi" gives "drawable", and "values-zh"
			// gives "values".
			String dirType = dir.getName().split("-")[0];
			for (File f : dir.listFiles()) {
				if (!dirType.equals("values")) {
					// Strips the extension, plus .9 for nine-patches: "icon.9.png" gives "icon".
					String base = f.getName().replaceAll("(\\.9)?\\.[^.]+$", "");
					have.put(dirType + "/" + base, base);
					continue;
				}
				Matcher m = value.matcher(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
				while (m.find()) {
					Matcher n = name.matcher(m.group(2));
					if (!n.find())
						continue;
					String t = m.group(1);
					if (t.equals("item")) {
						Matcher it = itemType.matcher(m.group(2));
						// An item without a type attribute, such as a style entry, is skipped.
						if (!it.find())
							continue;
						t = it.group(1);
					} else if (t.endsWith("array")) {
						t = "array";
					}
					// Dots become underscores to match the R field, while the stored value keeps
					// the real name: style "Theme.App" is keyed "style/Theme_App" and written as
					// "Theme.App".
					have.put(t + "/" + n.group(1).replace('.', '_'), n.group(1));
				}
			}
		}
		PrintWriter idOut = new PrintWriter(new File(res, "values/ids.xml"), "UTF-8");
		PrintWriter pubOut = new PrintWriter(new File(res, "values/public.xml"), "UTF-8");
		idOut.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
		pubOut.println("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>");
		for (Map.Entry<String, String> e : ids.entrySet()) {
			String[] tn = e.getKey().split("/");
			if (tn[0].equals("id"))
				idOut.println("\t<item type=\"id\" name=\"" + tn[1] + "\"/>");
			else if (!have.containsKey(e.getKey()))
				continue;
			else
				tn[1] = have.get(e.getKey());
			pubOut.println("\t<public type=\"" + tn[0] + "\" name=\"" + tn[1] + "\" id=\"" + e.getValue() + "\"/>");
		}
		idOut.println("</resources>");
		pubOut.println("</resources>");
		idOut.close();
		pubOut.close();
	}
}

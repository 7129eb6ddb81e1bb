/*
 * Checks that the union modifier extends each imported row with the matching line of a second
 * CP1251 file, or with the default string when no line matches, and deletes that file afterwards.
 */
package ru.garveza.fileImport.modifiers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.garveza.fileImport.ExchangeProperties;

public class ModifierUnionWithTest {

	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	@Test
	public void appendsMatchingRowOrDefaultAndDeletesTheFile() throws Exception {
		File second = dir.newFile("prices.txt");
		Files.write(second.toPath(), Arrays.asList("x;0", "Сыр;12", "Хлеб;12", "Молоко;7"), java.nio.charset.Charset.forName("CP1251"));
		ExchangeProperties prop = new ExchangeProperties();
		prop.setProperty("searchDir", dir.getRoot().getPath());
		prop.setProperty("filename", "prices.txt");
		prop.setProperty("encoding", "CP1251");
		prop.setProperty("field1", "1");
		prop.setProperty("field2", "2");
		prop.setProperty("defaultString", "-;-");
		prop.setProperty("DeleteFileAfterUnion", "1");

		List<String> rows = new ArrayList<String>(Arrays.asList(" 12 ;a", "99;b"));
		assertTrue(new ModifierUnionWith(prop).modify(rows));

		// The key " 12 " matches "12", the first such line being "Сыр;12" rather than "Хлеб;12",
		// so the spaces are ignored and the first match wins. "99" matches no line, so "-;-" is
		// appended. The "x;0" line matches neither row.
		assertEquals(Arrays.asList(" 12 ;a;Сыр;12", "99;b;-;-"), rows);
		assertFalse(second.exists());
	}
}

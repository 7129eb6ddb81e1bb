/*
 * Appends to each row the first row of a second file whose field2 value equals the row's field1
 * value, both trimmed, or the "defaultString" property (empty by default) if nothing matches.
 * modify loads that file from searchDir and filename into unionRows, calls the inherited modify
 * and can then delete the file. changeStr reads unionRows, so modify has to run first. Unparsable
 * field1 or field2 become 0, and rows pass through unchanged unless both are positive.
 */
package ru.garveza.fileImport.modifiers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ru.garveza.fileImport.ExchangeProperties;
import ru.garveza.fileImport.FileHelper;
import ru.garveza.fileImport.MainLogger;

public class ModifierUnionWith extends AbstractModifierEachRow {
	private List<String> unionRows=null;
	private int fieldNumber1;
	private int fieldNumber2;

	@Override
	protected String changeStr(String str) throws Exception {
		if ((this.fieldNumber1>0)&&(this.fieldNumber2>0)){
			String field1=this.getFieldByNumber(this.fieldNumber1, str).trim();
			String field2=null;
			int i=0;
			while ((i<unionRows.size())&&(field2==null)){

				field2= this.getFieldByNumber(this.fieldNumber2, unionRows.get(i)).trim();
				// The whole matching row is appended, not just its key; a non-null field2 ends the
				// loop, so the first match wins.
				if (!field1.equals(field2)) field2=null; else field2=unionRows.get(i);
				i++;
			}
			if (field2==null) {
				field2=this.prop.get("defaultString", "");
			}
			return (str+this.getDelimiter()+field2);
		}
		return str;
	}
	@Override
	public boolean modify(List<String> rows) throws Exception {
		File unionFile=new File(this.prop.get("searchDir"), this.prop.get("filename"));

		try {
			unionRows=FileHelper.getContentsToList(unionFile, this.prop.get("encoding"));
		} catch (Exception e) {
			MainLogger.logger.warn(this.prop.get("name") + ": Файл для объединения не найден ("+unionFile.getCanonicalPath()+")");
			// With no rows loaded, every row gets the default string.
			unionRows= new ArrayList<String>();
		}
		boolean res=super.modify(rows);
		if (this.prop.get("DeleteFileAfterUnion", "0").equals("1")){
			unionFile.delete();
		}
		return res;
	}

	public ModifierUnionWith() {
		this(null);
	}

	public ModifierUnionWith(ExchangeProperties aProp) {
		super(aProp);
		try {
			this.fieldNumber1=Integer.parseInt(this.prop.get("field1", "0"));
		} catch (Exception e) {
			this.fieldNumber1=0;
		}
		try {
			this.fieldNumber2=Integer.parseInt(this.prop.get("field2", "0"));
		} catch (Exception e) {
			this.fieldNumber2=0;
		}
	}

}

/*
 * Swing file-chooser filter that shows every directory, and any file whose extension was
 * registered through addExtension, compared without regard to case.
 */
package BrivoLor;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.swing.filechooser.FileFilter;

/**
 * A file chooser filter accepting folders and the files with the given extensions.
 */
public class PrankImageFileFilter extends FileFilter {
	private final List<String> extensions = new ArrayList<String>();
	private String description = "";

	public void addExtension(String extension) {
		extensions.add(extension.toLowerCase());
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}

	public boolean accept(File f) {
		String name = f.getName();
		int dot = name.lastIndexOf('.');
		// With "png" added, "Photo.PNG" has its dot at 5 and matches. ".png" has its dot at 0 and,
		// like a name with no dot, is refused unless it is a directory.
		return f.isDirectory() || (dot > 0 && extensions.contains(name.substring(dot + 1).toLowerCase()));
	}
}

/*
 * Builds a macOS .app bundle for one target under the target-named folder. buildApp creates the
 * bundle folders, has the base class fill the application folder, and copies in a launcher. It
 * then turns icon images of fitting size into app.icns, copies the desktop-app and SWT jars into
 * Contents/Java, and last writes Info.plist from a template. The icon step reads images from the
 * application folder, so it must follow createApp. Subclasses supply only the target folder name
 * and the SWT artifact id.
 */
package com.torvevo.desktopkit.appbuilder.mac;

import com.torvevo.desktopkit.appbuilder.BuildContext;
import com.torvevo.desktopkit.appbuilder.BuildException;
import com.torvevo.desktopkit.appbuilder.BuildResult;
import com.torvevo.desktopkit.appbuilder.BuildSettings;
import com.torvevo.desktopkit.appbuilder.Builder;
import com.torvevo.desktopkit.appbuilder.util.IOUtils;
import com.torvevo.desktopkit.appbuilder.util.icns.IcnsCodec;
import com.torvevo.desktopkit.appbuilder.util.icns.IconSuite;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;

import org.apache.maven.artifact.versioning.ArtifactVersion;
import org.apache.maven.artifact.versioning.DefaultArtifactVersion;
import org.jdom2.output.XMLOutputter;

public abstract class MacBuilder extends Builder.Abstract
{
	
	@Override
	public BuildResult buildApp(final BuildSettings settings, final BuildContext context)
			throws BuildException
	{
		try
		{
			// Every output of this build lies under this folder, and this folder is returned as
			// the result.
			File targetDir = new File(context.getTargetDir(), this.getTargetName());
			IOUtils.ensureDir(targetDir);
			
			// The name plus .app is made a valid file name as a whole, so a missing APP_NAME gives
			// start.app.
			File macAppDir = new File(targetDir,
					IOUtils.makeValidFilename(settings.getString(BuildSettings.APP_NAME, "start") + ".app"));
			IOUtils.ensureDir(macAppDir);
			
			File appDir = new File(macAppDir, APP_DIR_NAME);
			IOUtils.ensureDir(appDir);
			this.createApp(appDir, settings, context);
			
			File contentsDir = new File(macAppDir, "Contents");
			IOUtils.ensureDir(contentsDir);
			
			File nativeLibDir = new File(contentsDir, "MacOS");
			IOUtils.ensureDir(nativeLibDir);
			
			// The launcher binary is a classpath resource stored next to this class.
			File launcher = new File(nativeLibDir, "JavaAppLauncher");
			try(InputStream in = this.getClass().getResourceAsStream("JavaAppLauncher");
					FileOutputStream out =
							new FileOutputStream(launcher))
			{
				IOUtils.copy(in, out, false);
			}
			// macOS starts the bundle only when its launcher may be executed
			launcher.setExecutable(true, false);
			
			File resourcesDir = new File(contentsDir, "Resources");
			IOUtils.ensureDir(resourcesDir);
			
			String iconPaths[] = settings.getStrings(BuildSettings.APP_ICONS);
			if(iconPaths != null && iconPaths.length > 0)
			{
				IconSuite suite = new IconSuite();
				
				// only the sizes supported by the icns format are taken over
				boolean writeIcns = false;
				for(String iconPath : iconPaths)
				{
					
					// Each icon is looked up in the application folder by its file name alone, not
					// at its configured path.
					BufferedImage image =
							ImageIO.read(new File(appDir, IOUtils.getFileName(iconPath)));
					// ImageIO gives null for a format it cannot read, such as .ico
					if(image == null)
					{
						continue;
					}
					
					int w = image.getWidth();
					int h = image.getHeight();
					
					// Only exact squares of 16, 32, 48 or 128 pixels are kept, so a 64x64 image,
					// for example, is skipped. A later image of the same size is passed to the
					// same setter again.
					if(w == 16 && h == 16)
					{
						suite.setSmallIcon(image);
						writeIcns = true;
					}
					else if(w == 32 && h == 32)
					{
						suite.setLargeIcon(image);
						writeIcns = true;
					}
					else if(w == 48 && h == 48)
					{
						suite.setHugeIcon(image);
						writeIcns = true;
					}
					else if(w == 128 && h == 128)
					{
						suite.setThumbnailIcon(image);
						writeIcns = true;
					}
					
				}
				
				// No app.icns is written when no image matched a supported size.
				if(writeIcns)
				{
					try(FileOutputStream out =
							new FileOutputStream(new File(resourcesDir, "app.icns")))
					{
						IcnsCodec codec = new IcnsCodec();
						codec.encode(suite, out);
					}
				}
			}
			
			File libDir = new File(contentsDir, "Java");
			IOUtils.ensureDir(libDir);
			
			File desktopAppJar = this.copyDesktopAppArtifact(libDir, context);
			File swtLibJar = this.copySwtArtifact(this.getSWTArtifact(), libDir, context);
			
			// Only the file names of these two jars reach the plist classpath.
			List<File> jars = Arrays.asList(
					desktopAppJar,
					swtLibJar);
			
			this.createInfoPlist(settings, contentsDir, jars);
			
			return new BuildResult(targetDir);
		}
		catch(IOException e)
		{
			throw new BuildException(e);
		}
	}
	
	private void createInfoPlist(final BuildSettings settings, final File targetDir,
			final List<File> jars) throws IOException
	{
		String appId = settings.getString(BuildSettings.APP_ID, "");
		String appName = settings.getString(BuildSettings.APP_NAME, "start");
		String displayName = settings.getString(BuildSettings.APP_TITLE, appName);
		String version = settings.getString(BuildSettings.APP_VERSION, "");
		String macVersion = this.getMacCompatibleVersion(version);
		String copyright = settings.getString(BuildSettings.AUTHOR_NAME, "(c)");
		// Each jar becomes one string element, and the jar names are inserted without XML
		// escaping.
		String classpath = jars.stream()
				.map(f -> "<string>" + f.getName() + "</string>")
				.collect(Collectors.joining("\n"));
		String initialHeapSize = settings.get(BuildSettings.INITIAL_HEAP_SIZE).toString();
		String maxHeapSize = settings.get(BuildSettings.MAX_HEAP_SIZE).toString();
		
		String contents;
		try(InputStream in = this.getClass().getResourceAsStream("Info.plist"))
		{
			contents = IOUtils.readString(new InputStreamReader(in));
		}
		// Plain text replacement of every occurrence of each placeholder; the settings' text is
		// escaped for XML.
		XMLOutputter xml = new XMLOutputter();
		contents = contents.replace("${id}", xml.escapeElementEntities(appId));
		contents = contents.replace("${name}", xml.escapeElementEntities(appName));
		contents = contents.replace("${displayName}", xml.escapeElementEntities(displayName));
		contents = contents.replace("${bundleShortVersionString}", xml.escapeElementEntities(version));
		// The normalised version holds only numbers and dots, so it is inserted without escaping.
		contents = contents.replace("${bundleVersion}", macVersion);
		contents = contents.replace("${copyright}", xml.escapeElementEntities(copyright));
		contents = contents.replace("${classpath}", classpath);
		contents = contents.replace("${initialHeapSize}", initialHeapSize);
		contents = contents.replace("${maxHeapSize}", maxHeapSize);
		
		IOUtils.write(
				new File(targetDir, "Info.plist"),
				contents);
	}
	
	/**
	 * Reduces a Maven version to major.minor.incremental, with missing parts given as 0. For
	 * example, 1.2-SNAPSHOT gives 1.2.0 and 3 gives 3.0.0.
	 */
	private String getMacCompatibleVersion(final String version)
	{
		ArtifactVersion av = new DefaultArtifactVersion(version);
		
		StringBuilder sb = new StringBuilder();
		sb.append(av.getMajorVersion());
		sb.append('.');
		sb.append(av.getMinorVersion());
		sb.append('.');
		sb.append(av.getIncrementalVersion());
		
		return sb.toString();
	}
	
	protected abstract String getSWTArtifact();
	
	protected abstract String getTargetName();
	
}

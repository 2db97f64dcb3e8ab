/*
 * Maven goal buildApps, bound to the package phase by default, builds desktop applications for
 * each configured platform. execute copies the plugin parameters into one BuildSettings and
 * creates a scratch folder named app-builder inside the output folder. It then runs a fresh
 * platform builder for each list entry, in list order, all sharing one BuildContext. The scratch
 * folder is deleted afterwards whether or not a build failed.
 */
package com.torvevo.desktopkit.appbuilder.maven.plugin;

import com.torvevo.desktopkit.appbuilder.BuildContext;
import com.torvevo.desktopkit.appbuilder.BuildException;
import com.torvevo.desktopkit.appbuilder.BuildSettings;
import com.torvevo.desktopkit.appbuilder.linux.Linux32Builder;
import com.torvevo.desktopkit.appbuilder.linux.Linux64Builder;
import com.torvevo.desktopkit.appbuilder.mac.Mac64Builder;
import com.torvevo.desktopkit.appbuilder.util.IOUtils;
import com.torvevo.desktopkit.appbuilder.windows.Windows32Builder;
import com.torvevo.desktopkit.appbuilder.windows.Windows64Builder;

import java.io.File;
import java.util.List;

import org.apache.maven.execution.MavenSession;
import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.BuildPluginManager;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugin.MojoFailureException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.LifecyclePhase;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.plugins.annotations.Parameter;
import org.apache.maven.project.MavenProject;

@Mojo(
		name = "buildApps",
		defaultPhase = LifecyclePhase.PACKAGE)
public class AppBuilderMojo extends AbstractMojo
{
	
	@Component
	MavenProject mavenProject;
	
	@Component
	MavenSession mavenSession;
	
	@Component
	BuildPluginManager pluginManager;
	
	/**
	 * Output root shared by all builders, and the parent of the scratch folder.
	 */
	@Parameter(defaultValue = "${project.build.directory}/desktop-apps")
	File targetDir;
	
	@Parameter(defaultValue = "false",
			required = true)
	boolean standalone;
	
	/**
	 * Defaults to the groupId and the artifactId joined by a dot.
	 */
	@Parameter(defaultValue = "${project.groupId}.${project.artifactId}",
			required = true)
	String appId;
	
	@Parameter(defaultValue = "${project.name}")
	String appName;
	
	@Parameter(defaultValue = "${project.version}")
	String appVersion;
	
	@Parameter(defaultValue = "${project.description}")
	String appDescription;
	
	@Parameter(defaultValue = "${project.url}")
	String appUrl;
	
	@Parameter(defaultValue = "${project.name}")
	String appTitle;
	
	@Parameter
	List<File> appIcons;
	
	@Parameter
	File appSplashScreen;
	
	/**
	 * Each window flag carries the same default in the annotation and in the field initializer.
	 */
	@Parameter(
			defaultValue = "true",
			required = false)
	boolean appShowTitleBar = true;
	
	@Parameter(
			defaultValue = "true",
			required = false)
	boolean appResizeable = true;
	
	@Parameter(
			defaultValue = "true",
			required = false)
	boolean appMinimizable = true;
	
	@Parameter(
			defaultValue = "true",
			required = false)
	boolean appMaximizable = true;
	
	@Parameter(
			defaultValue = "true",
			required = false)
	boolean appCloseable = true;
	
	@Parameter(
			defaultValue = "true",
			required = false)
	boolean appMaximized = true;
	
	@Parameter(
			defaultValue = "false",
			required = false)
	boolean appFullScreen = false;
	
	@Parameter(
			defaultValue = "false",
			required = false)
	boolean appAlwaysOnTop = false;
	
	@Parameter(defaultValue = "${project.organization.name}")
	String authorName;
	
	@Parameter(defaultValue = "${project.organization.url}")
	String authorUrl;
	
	/**
	 * Heap sizes are in megabytes, and the Linux script appends m to them. No defaultValue is
	 * given, so the field initializers 64 and 1024 apply when the parameters are unset.
	 */
	@Parameter
	int initialHeapSize = 64;
	
	@Parameter
	int maxHeapSize = 1024;
	
	/**
	 * Optional; when it is present, H2 use is switched on in the settings.
	 */
	@Parameter
	H2 h2;
	
	/**
	 * Platforms are built in list order, so a platform listed twice is built twice.
	 */
	@Parameter(required = true)
	List<Platform> platforms;
	
	public void execute() throws MojoExecutionException, MojoFailureException
	{
		BuildSettings buildSettings = this.createSettings();
		
		// The mkdirs result is ignored, so an existing folder is simply reused.
		File tempDir = new File(this.targetDir, "app-builder");
		//noinspection ResultOfMethodCallIgnored
		tempDir.mkdirs();
		
		try
		{
			// One context serves every platform: the project, session, plugin manager, log, output
			// root and scratch folder.
			BuildContext buildContext = new BuildContext(
					this.mavenProject,
					this.mavenSession,
					this.pluginManager,
					this.getLog(),
					this.targetDir,
					tempDir);
			
			for(Platform platform : this.platforms)
			{
				this.getLog().info("------------------------------------------------------------------------");
				this.getLog().info("Building " + platform);
				this.getLog().info("------------------------------------------------------------------------");
				
				// Every enum constant has a case, and each case creates a new builder.
				switch(platform)
				{
					case win32_win32_x86:
						new Windows32Builder().buildApp(buildSettings, buildContext);
						break;
					case win32_win32_x86_64:
						new Windows64Builder().buildApp(buildSettings, buildContext);
						break;
					case macosx_cocoa_x86_64:
						new Mac64Builder().buildApp(buildSettings, buildContext);
						break;
					case linux_gtk_x86:
						new Linux32Builder().buildApp(buildSettings, buildContext);
						break;
					case linux_gtk_x86_64:
						new Linux64Builder().buildApp(buildSettings, buildContext);
						break;
				}
			}
		}
		catch(BuildException e)
		{
			// The first failing platform stops the loop, so later platforms are not built. The
			// failure reaches Maven as a MojoFailureException.
			throw new MojoFailureException("Build failed", e);
		}
		finally
		{
			// Runs on success and failure alike and removes the scratch folder.
			IOUtils.delete(tempDir);
		}
	}
	
	/**
	 * Copies every parameter into a fresh BuildSettings under its matching key. The icons, splash
	 * screen and H2 entries are added only when configured, so their keys stay absent otherwise.
	 */
	private BuildSettings createSettings()
	{
		BuildSettings bs = new BuildSettings();
		
		bs.put(BuildSettings.APP_STANDALONE, this.standalone);
		
		bs.put(BuildSettings.APP_ID, this.appId);
		bs.put(BuildSettings.APP_NAME, this.appName);
		bs.put(BuildSettings.APP_VERSION, this.appVersion);
		bs.put(BuildSettings.APP_DESCRIPTION, this.appDescription);
		bs.put(BuildSettings.APP_URL, this.appUrl);
		bs.put(BuildSettings.APP_TITLE, this.appTitle);
		if(this.appIcons != null)
		{
			// Icon and database files are stored as absolute path strings.
			bs.putStrings(
					BuildSettings.APP_ICONS,
					this.appIcons.stream()
							.map(File::getAbsolutePath)
							.toArray(String[]::new));
		}
		if(this.appSplashScreen != null)
		{
			bs.put(BuildSettings.APP_SPLASH_SCREEN, this.appSplashScreen.getAbsolutePath());
		}
		bs.put(BuildSettings.APP_SHOW_TITLE_BAR, this.appShowTitleBar);
		bs.put(BuildSettings.APP_RESIZEABLE, this.appResizeable);
		bs.put(BuildSettings.APP_MINIMIZABLE, this.appMinimizable);
		bs.put(BuildSettings.APP_MAXIMIZABLE, this.appMaximizable);
		bs.put(BuildSettings.APP_CLOSEABLE, this.appCloseable);
		bs.put(BuildSettings.APP_MAXIMIZED, this.appMaximized);
		bs.put(BuildSettings.APP_FULL_SCREEN, this.appFullScreen);
		bs.put(BuildSettings.APP_ALWAYS_ON_TOP, this.appAlwaysOnTop);
		
		bs.put(BuildSettings.AUTHOR_NAME, this.authorName);
		bs.put(BuildSettings.AUTHOR_URL, this.authorUrl);
		
		bs.put(BuildSettings.INITIAL_HEAP_SIZE, this.initialHeapSize);
		bs.put(BuildSettings.MAX_HEAP_SIZE, this.maxHeapSize);
		
		if(this.h2 != null)
		{
			bs.put(BuildSettings.H2_USE, true);
			
			List<File> databases = this.h2.getDatabases();
			if(databases != null)
			{
				bs.putStrings(
						BuildSettings.H2_FILES,
						databases.stream()
								.map(File::getAbsolutePath)
								.toArray(String[]::new));
			}
			
			Integer port = this.h2.getPort();
			if(port != null)
			{
				bs.put(BuildSettings.H2_PORT, port);
			}
		}
		
		return bs;
	}
}

// Invoker check of the example's bundles (maven-invoker-plugin runs it after `mvn package`).
import groovy.xml.XmlSlurper
import java.util.regex.Pattern

def apps = new File(basedir, 'target/desktop-apps')
def text = { String path -> new File(apps, path).text }
def runtime = 'desktopkit-app-1.3.0.jar'

// every listed platform in one run, and the scratch folder removed
assert apps.list().sort() == ['linux_gtk_x86', 'linux_gtk_x86_64', 'macosx_cocoa_x86_64', 'win32_x86', 'win32_x86_64']

// Linux and Windows: the newest runtime and SWT 4.6.1 in lib/, and a start script naming
// exactly them with the heap settings
[['linux_gtk_x86', 'gtk.linux.x86', 'sh'], ['linux_gtk_x86_64', 'gtk.linux.x86_64', 'sh'],
		['win32_x86', 'win32.win32.x86', 'bat'], ['win32_x86_64', 'win32.win32.x86_64', 'bat']].each { dir, swt, ext ->
	def jars = [runtime, "org.eclipse.swt.$swt-4.6.1.jar".toString()]
	assert new File(apps, "$dir/lib").list().sort() == jars.sort(false)
	def script = text("$dir/ExampleApp.$ext")
	def (slash, colon, launcher) = ext == 'sh' ? ['/', ':', 'java'] : ['\\', ';', 'javaw']
	assert script =~ /(?m)^/ + launcher + ' -cp ' + Pattern.quote(jars.collect { "\"lib$slash$it\"" }.join(colon)) +
			/ -Xms64m -Xmx1024m +com\.torvevo\.desktop\.Start/
}

// app.xml, the same on every platform: title, changed window settings, icons, splash screen,
// H2 with its port and database, EmbeddedJetty with the war
def appXml = text('linux_gtk_x86_64/app/app.xml')
['linux_gtk_x86', 'win32_x86', 'win32_x86_64', 'macosx_cocoa_x86_64/ExampleApp.app'].each {
	assert text("$it/app/app.xml") == appXml
}
def properties = { node -> node.property.collectEntries { [it.@name.text(), it.@value.text()] } }
def app = new XmlSlurper().parseText(appXml)
def expected = [title: 'Example App', resizeable: 'false', alwaysOnTop: 'true',
		icons: 'icon-16.png,icon-32.png,icon-48.png,icon-128.png,icon.ico', splashScreen: 'splash.png']
def modules = ['com.torvevo.desktop.db.H2': [port: '9092'],
		'com.torvevo.desktop.appserver.EmbeddedJetty': [war: 'example-app-1.0.0.war']]
assert properties(app) == expected
assert app.module.collectEntries { [it.@class.text(), properties(it)] } == modules
assert new File(apps, 'linux_gtk_x86_64/app').list().sort() == ['app.xml', 'example-app-1.0.0.war', 'example.mv.db',
		'icon-128.png', 'icon-16.png', 'icon-32.png', 'icon-48.png', 'icon.ico', 'splash.png']

// the 64-bit Linux script starts the runtime, which reads app/app.xml
def run = ['bash', 'ExampleApp.sh'].execute(null, new File(apps, 'linux_gtk_x86_64'))
def printed = run.text.readLines()
assert run.waitFor() == 0
assert printed == expected.collect { k, v -> "$k = $v".toString() } +
		modules.collectMany { c, p -> ["module $c".toString()] + p.collect { k, v -> "  $k = $v".toString() } }

// macOS: the .app layout with the launcher, the icon file, the jars and a filled Info.plist
def contents = 'macosx_cocoa_x86_64/ExampleApp.app/Contents'
def macJars = [runtime, 'org.eclipse.swt.cocoa.macosx.x86_64-4.6.1.jar']
assert new File(apps, "$contents/Java").list().sort() == macJars
def launcher = new File(apps, "$contents/MacOS/JavaAppLauncher")
assert launcher.canExecute() && launcher.bytes.encodeHex().toString().startsWith('cffaedfe')
def icns = new File(apps, "$contents/Resources/app.icns").bytes
def types = []
for(int i = 8; i < icns.length; i += java.nio.ByteBuffer.wrap(icns, i + 4, 4).int) types << new String(icns, i, 4)
assert new String(icns, 0, 4) == 'icns' && types == ['is32', 's8mk', 'il32', 'l8mk', 'ih32', 'h8mk', 'it32', 't8mk']
def plist = text("$contents/Info.plist")
assert !plist.contains('${')
assert plist.findAll(/<string>([^<]+\.jar)<\/string>/) { it[1] } == macJars
assert plist.contains('<string>com.torvevo-software.example.example-app</string>')
assert plist.contains('<string>Smith &amp; Sons</string>')

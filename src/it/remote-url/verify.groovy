def app = new File(basedir, 'target/desktop-apps/linux_gtk_x86_64/app')
assert app.list() as List == ['app.xml']
assert new groovy.xml.XmlSlurper().parse(new File(app, 'app.xml')).children()
		.collect { "${it.name()} ${it.@name} ${it.@value}".toString() } == ['property title Remote', 'property url https://example.org/app']

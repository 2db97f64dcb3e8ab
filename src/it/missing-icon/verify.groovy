assert new File(basedir, 'build.log').text.contains('Build failed')
assert !new File(basedir, 'target/desktop-apps/app-builder').exists()

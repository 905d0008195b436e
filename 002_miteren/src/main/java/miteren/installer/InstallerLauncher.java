/*
 * Declares an empty package-private class with no members.
 */
package miteren.installer;

class InstallerLauncher
{}

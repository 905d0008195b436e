/*
 * Two run environment constants, TestVersion and DedicatedServer, with ordinals 0 and 1.
 */
package miteren;

public enum RunEnvironment {
	TestVersion,
	DedicatedServer
}

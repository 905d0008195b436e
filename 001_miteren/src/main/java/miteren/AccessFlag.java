package miteren;

/**
 * Access changes AccessModifierTransformer applies to a field, in the order given.
 */
enum AccessFlag {
	Public, Protected, Default, Private, Final, UnFinal
}

package miteren;

/**
 * The kinds EnumRegistry keys its handlers by; the code names none.
 */
public enum HandlerKind {
}

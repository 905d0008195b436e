package miteren;

/**
 * The kinds EnumRegistry keys its handlers by; no kind is named anywhere yet.
 */
public enum HandlerKind {
}

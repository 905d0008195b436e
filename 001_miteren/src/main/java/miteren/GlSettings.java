package miteren;

public class GlSettings {
}

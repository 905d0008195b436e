package miteren;

final class PrimaryStateLocal extends ThreadLocal {
}

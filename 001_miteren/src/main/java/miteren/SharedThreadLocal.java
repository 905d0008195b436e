package miteren;

final class SharedThreadLocal extends ThreadLocal {
}

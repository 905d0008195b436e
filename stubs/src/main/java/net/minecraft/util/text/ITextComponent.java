// Stand-in for the host game, written from this project's calls.
package net.minecraft.util.text;

// A chat message: text with a style, followed by its siblings.
public interface ITextComponent {
    Style func_150256_b();

    ITextComponent func_150257_a(ITextComponent sibling);

    // The text of this component and its siblings, without styles.
    String func_150260_c();
}

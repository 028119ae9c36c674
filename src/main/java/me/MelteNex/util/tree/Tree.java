package me.MelteNex.util.tree;

// SKELETON: compile placeholder, to be replaced (issue 4).
public class Tree {
}

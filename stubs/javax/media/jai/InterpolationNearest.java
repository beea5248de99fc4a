/*
 * Stand-in for Java Advanced Imaging, which no package registry serves: only what this library
 * calls. Nearest-neighbour interpolation, the only kind the warp stand-in samples with.
 */
package javax.media.jai;

/**
 * Empty, unlike JAI's, which extends Interpolation.
 */
public class InterpolationNearest
{
}

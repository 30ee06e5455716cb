/*
 * Builds the NavDirections for the three actions leading out of the root category screen. Each one
 * pairs an action ID with an argument Bundle. The private constructor leaves the companion
 * factories as the only entry point. The article and sub-category actions are private data
 * classes, so equal arguments give equal directions. Search takes no arguments, so it uses
 * ActionOnlyNavDirections.
 */
package com.dranebex.ui.ui.kb.rootcategory

import android.os.Bundle

import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.NavDirections

import com.dranebex.ui.R

internal class KusKbRootCategoryFragmentDirections private constructor() {
  private data class ActionFromCategoryToArticle(
    val articleId: String = "1"
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_from_category_to_article

    override fun getArguments(): Bundle {
      val result = Bundle()
      // The bundle key must match the argument name the destination reads. The sub-category key
      // below follows the same rule.
      result.putString("articleId", this.articleId)
      return result
    }
  }

  private data class ActionFromCategoryToSubCategory(
    val categoryId: String
  ) : NavDirections {
    override fun getActionId(): Int = R.id.action_from_category_to_sub_category

    override fun getArguments(): Bundle {
      val result = Bundle()
      result.putString("categoryId", this.categoryId)
      return result
    }
  }

  companion object {
    fun actionFromCategoryToArticle(articleId: String = "1"): NavDirections =
        ActionFromCategoryToArticle(articleId)

    fun actionFromCategoryToSubCategory(categoryId: String): NavDirections =
        ActionFromCategoryToSubCategory(categoryId)

    /**
     * This returns a direction with only an action ID and no arguments.
     */
    fun actionFromCategoryToSearch(): NavDirections =
        ActionOnlyNavDirections(R.id.action_from_category_to_search)
  }
}
